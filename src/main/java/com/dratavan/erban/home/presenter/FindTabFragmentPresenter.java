package com.dratavan.erban.home.presenter;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.FindTabView;

/**
 * Presenter of the find page; the page only switches tabs, which load their own content.
 */
public class FindTabFragmentPresenter extends BaseMvpPresenter<FindTabView> {
}
