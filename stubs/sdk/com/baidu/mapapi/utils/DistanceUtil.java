// Stand-in for the Baidu map SDK's DistanceUtil, which no registry serves: the great-circle
// distance between two points, in metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    private static final double EARTH_RADIUS_METRES = 6371000;

    public static double getDistance(LatLng from, LatLng to) {
        double dLatitude = Math.toRadians(to.latitude - from.latitude);
        double dLongitude = Math.toRadians(to.longitude - from.longitude);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
