package com.dratavan.erban.base;

/**
 * Base of the view models that data-binding layouts read their observable state from.
 */
public class BaseViewModel {
}
