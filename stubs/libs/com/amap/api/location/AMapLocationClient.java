// Plain stand-in for the AMap location SDK (a positioning device and service, not rebuilt): reports the location this run was given with setDeviceLocation, else ERROR_CODE_FAILURE_LOCATION.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /**
     * Fixed here because this option class has no setInterval; AMap's own default interval is also
     * two seconds.
     */
    private static final long INTERVAL_MS = 2000;
    private static AMapLocation deviceLocation;
    private static AMapLocation lastKnownLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation result;
            if (deviceLocation != null) {
                result = new AMapLocation(deviceLocation);
                result.setAddress(deviceLocation.getAddress());
                lastKnownLocation = result;
            } else {
                result = new AMapLocation("lbs");
                result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, INTERVAL_MS);
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** Sets where this device is, for every client of the run (the start or a test calls it); null means no fix. Forgets the last fix. */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
        lastKnownLocation = null;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Reports a result on the main thread: once, or every two seconds until stopLocation. */
    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    /** Stops locating and drops the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The last fix any client got, or null. */
    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }
}
