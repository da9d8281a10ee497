package com.dratavan.xchat_android_core.base;

/**
 * The common type of the app's models.
 */
public interface IModel {
}
