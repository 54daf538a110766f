// Stand-in for the AMap SDK AMapException (AMap's search servers can't be reached here): result codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
