// Stand-in for the Baidu map SDK's MKSuggestionResult (com.baidu.mapapi.search): a search-result type only named by MKSearchListener.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
