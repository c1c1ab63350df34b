/*
 * Replaces the CWAC Wakeful library's WakefulIntentService, which no registry serves: an
 * IntentService woken by sendWakefulWork, holding a partial wake lock from the send until its
 * doWakefulWork has run.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    public static void sendWakefulWork(Context context, Class<?> service) {
        getLock(context).acquire();
        context.startService(new Intent(context, service));
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
        }
        return lock;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock held = getLock(this);
            if (held.isHeld()) {
                held.release();
            }
        }
    }
}
