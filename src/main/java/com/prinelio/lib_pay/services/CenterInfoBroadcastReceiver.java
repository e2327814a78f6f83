/*
 * Each start command calls CenterInfoManager.requestCenterInfo and then stops that start; onBind
 * returns null, so the service cannot be bound.
 */
package com.prinelio.lib_pay.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prinelio.base_code.utils.CenterInfoManager;

/**
 * Started after a payment: asks the server for the member's centre info again, so the new VIP or
 * balance shows, and stops.
 */
public class CenterInfoBroadcastReceiver extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CenterInfoManager.requestCenterInfo();
        // stopSelf with this startId stops the service only if no newer start has arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
