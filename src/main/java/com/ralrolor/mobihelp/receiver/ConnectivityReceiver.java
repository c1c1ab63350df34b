/*
 * Receives connectivity broadcasts and, when a network is available, dispatches a
 * RetryMessageAction through MessageStore so messages are retried; connected broadcasts closer
 * than 500 ms to the last accepted one are dropped.
 */
package com.ralrolor.mobihelp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.MessageStore;
import unnamed.MobihelpUtils;
import unnamed.RetryMessageAction;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static so the timestamp is shared by every receiver instance; starting at 0 lets the first
     * connected broadcast pass.
     */
    private static long lastReconnectTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean isConnected = MobihelpUtils.isNetworkAvailable(context, false);
        if (isConnected) {
            long currentTime = System.currentTimeMillis();
            // Ignore repeated connectivity broadcasts arriving within 500 ms
            if (currentTime - lastReconnectTime > 500) {
                lastReconnectTime = currentTime;
                Log.d("MOBIHELP", "Reconnecting to Network Retrying messages");
                MessageStore.dispatch(context, new RetryMessageAction());
            }
        } else {
            Log.d("MOBIHELP", "Network state changed but no connection");
        }
    }
}
