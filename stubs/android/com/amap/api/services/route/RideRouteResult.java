// Stand-in for the AMap SDK RideRouteResult (AMap's route servers can't be reached here): the app
// only names the type; it asks for driving routes alone.
package com.amap.api.services.route;

public class RideRouteResult {
}
