// Stand-in for the Baidu map SDK's MKBusLineResult (com.baidu.mapapi.search): a search-result type only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
