// Stand-in for the AMap SDK INaviInfoCallback (AMap's native navigation can't run here): the app
// always passes null.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
