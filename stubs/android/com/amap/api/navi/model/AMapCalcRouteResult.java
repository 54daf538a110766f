// Stand-in for the AMap SDK AMapCalcRouteResult (AMap's native navigation engine can't run here): the app only
// names the type in its listener methods.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
