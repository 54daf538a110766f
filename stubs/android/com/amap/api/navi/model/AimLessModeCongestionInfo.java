// Stand-in for the AMap SDK AimLessModeCongestionInfo (AMap's native navigation engine can't run here): the app only
// names the type in its listener methods.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
