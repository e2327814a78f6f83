// Plain stand-in for the AMap location SDK (a positioning device and service, not rebuilt): how a client locates.
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
