/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshKernel interface (not served by any registry): a
 * footer receives it in onInitialized; the app's footer calls nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
