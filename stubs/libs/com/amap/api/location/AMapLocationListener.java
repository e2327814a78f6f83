// Plain stand-in for the AMap location SDK (a positioning device and service, not rebuilt): receives each location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
