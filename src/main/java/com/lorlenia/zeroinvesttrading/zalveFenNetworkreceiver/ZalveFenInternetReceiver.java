/*
 * On each broadcast it receives, it asks ConnectivityManager for the active network and passes the
 * listener given at construction one boolean, online or not.
 */
package com.lorlenia.zeroinvesttrading.zalveFenNetworkreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener, on each connectivity change, whether the device is online.
 */
public class ZalveFenInternetReceiver extends BroadcastReceiver {

    public interface Listener {
        void onInternetStateChanged(boolean connected);
    }

    private final Listener listener;

    public ZalveFenInternetReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network counts as offline, and a network that is present counts only while
        // isConnected() holds.
        listener.onInternetStateChanged(network != null && network.isConnected());
    }
}
