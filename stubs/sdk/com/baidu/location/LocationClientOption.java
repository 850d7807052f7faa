// Stand-in for the Baidu location SDK's LocationClientOption, which no registry serves. Only the
// scan span and the address switch change what LocationClient delivers; there is no GPS, service
// process or POI search here to switch.
package com.baidu.location;

public class LocationClientOption {

    int mScanSpan = 0;
    boolean mIsNeedAddress = false;

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }
}
