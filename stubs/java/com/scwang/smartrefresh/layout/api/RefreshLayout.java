/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshLayout interface (not served by any registry): the
 * member the app's listeners call.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishLoadmore();
}
