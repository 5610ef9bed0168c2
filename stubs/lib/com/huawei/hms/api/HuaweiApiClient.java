/*
 * Stand-in for the Huawei Mobile Services pay SDK (billing, not rebuilt): the members that BuyActivity and
 * VipActivity call. Its pay screen answers unpaid; see HuaweiPay.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    public HuaweiApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        callbacks.onConnected();
    }

    public boolean isConnected() {
        return connected;
    }
}
