package com.dratavan.xchat_android_library.annotation;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a screen (activity, fragment, dialog) shows, given as {@code value}, {@code layout} or
 * {@code layoutId}; the elements left out stay 0, meaning not given.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentLayout {
    @LayoutRes int value() default 0;

    @LayoutRes int layout() default 0;

    @LayoutRes int layoutId() default 0;
}
