/*
 * Declares an empty public class in the home package, with no members.
 */
package com.dratavan.erban.home;

public class HomePlaceholder {
}
