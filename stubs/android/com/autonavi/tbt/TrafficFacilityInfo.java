// Stand-in for the AMap SDK TrafficFacilityInfo (AMap's native navigation engine can't run here):
// the app only names the type in its listener methods.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
