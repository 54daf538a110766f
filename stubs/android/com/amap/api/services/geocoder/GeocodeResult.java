// Stand-in for the AMap SDK GeocodeResult (AMap's geocoding servers can't be reached here): the
// app only names the type; forward geocoding is never asked for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
