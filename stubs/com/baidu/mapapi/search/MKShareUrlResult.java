// Stand-in for the Baidu map SDK's share link result (a parameter type of MKSearchListener; the stand-in never answers one).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
