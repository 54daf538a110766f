// Stand-in for the AMap SDK AmapNaviType (AMap's native navigation can't run here).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
