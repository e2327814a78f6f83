// Plain stand-in for the AMap location SDK (a positioning device and service, not rebuilt): one location fix with its address, or an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** The error code when no fix is to be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
