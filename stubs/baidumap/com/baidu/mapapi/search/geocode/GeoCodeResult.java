/* Stand-in for the Baidu map SDK's GeoCodeResult: only its type is used (the screens geocode no address). */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
