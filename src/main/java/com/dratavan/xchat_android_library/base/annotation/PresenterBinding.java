package com.dratavan.xchat_android_library.base.annotation;

import com.dratavan.xchat_android_library.base.AbstractMvpPresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter class that a view (activity, fragment, dialog) creates for itself, either as
 * {@code value} or as {@code presenter}; the element left out stays AbstractMvpPresenter.class,
 * meaning not given.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PresenterBinding {
    Class<? extends AbstractMvpPresenter> value() default AbstractMvpPresenter.class;

    Class<? extends AbstractMvpPresenter> presenter() default AbstractMvpPresenter.class;
}
