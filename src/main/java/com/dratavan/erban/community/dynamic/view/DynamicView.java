/*
 * MVP view contract for dynamic screens; it adds nothing to MvpBaseView.
 */
package com.dratavan.erban.community.dynamic.view;

import com.dratavan.xchat_android_library.base.MvpBaseView;

public interface DynamicView extends MvpBaseView {

}
