// Stand-in for the Baidu map SDK's BaiduMap, which no registry serves: it keeps the markers put on
// the map; nothing is drawn here.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();

    public void addOverlay(MarkerOptions marker) {
        mMarkers.add(marker);
    }

    public void clear() {
        mMarkers.clear();
    }
}
