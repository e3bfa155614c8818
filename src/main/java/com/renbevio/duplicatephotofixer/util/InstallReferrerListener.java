/*
 * Connection callback for the install referrer client created in
 * InstallReferrerUtils.registerInstallReferrer. It keeps both the context and the client, so that
 * once setup succeeds, handleReferrerResponse can read the referrer, start the tracking task and
 * end the same connection. A disconnect does nothing.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

final class InstallReferrerListener implements InstallReferrerStateListener {
    final Context context;
    final InstallReferrerClient client;

    InstallReferrerListener(Context context, InstallReferrerClient referrerClient) {
        this.context = context;
        this.client = referrerClient;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only OK leads to reading the referrer; any other code is ignored.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            InstallReferrerUtils.handleReferrerResponse(this.context, this.client);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
