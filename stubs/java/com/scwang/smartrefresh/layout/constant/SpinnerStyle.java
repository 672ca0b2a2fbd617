/*
 * Stand-in for SmartRefreshLayout 1.0's SpinnerStyle (not served by any registry): the style the
 * app's footer names.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
