// Stand-in for the Baidu map SDK's search suggestion result (a parameter type of MKSearchListener; the stand-in never answers one).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
