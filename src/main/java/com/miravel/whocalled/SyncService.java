/*
 * Does no work. Starting it returns START_NOT_STICKY, so the system does not recreate it after
 * killing it, and binding to it throws UnsupportedOperationException.
 */
package com.miravel.whocalled;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
