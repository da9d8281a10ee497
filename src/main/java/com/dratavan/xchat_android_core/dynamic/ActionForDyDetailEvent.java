package com.dratavan.xchat_android_core.dynamic;

import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A dynamic changed on the detail page or in a list (likes, flowers, comments).
 */
@Data
@AllArgsConstructor
public class ActionForDyDetailEvent {
    private WorldDynamicBean worldDynamicBean;
}
