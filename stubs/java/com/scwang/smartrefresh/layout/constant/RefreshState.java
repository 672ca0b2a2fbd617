/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshState (not served by any registry): the states the
 * stand-in layout passes through.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing
}
