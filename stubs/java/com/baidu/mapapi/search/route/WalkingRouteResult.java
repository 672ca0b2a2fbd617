/*
 * Stand-in for the map SDK's walking route answer (not served by any registry): named by the route
 * listener only; the stand-in search never gives one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
