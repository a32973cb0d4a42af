// Stand-in for the Baidu map SDK's MKTransitRouteResult (com.baidu.mapapi.search): a search-result type only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
