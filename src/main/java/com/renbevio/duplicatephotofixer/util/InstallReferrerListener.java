package com.renbevio.duplicatephotofixer.util;

import android.content.Context;

final class InstallReferrerListener implements c.a.b.a.g_2 {
    final Context context;
    final c.a.b.a.c_2 client;

    InstallReferrerListener(Context context, c.a.b.a.c_2 referrerClient) {
        this.context = context;
        this.client = referrerClient;
    }

    @Override
    public void a(int responseCode) {
        // Only code 0 leads to reading the referrer; any other code is ignored.
        if (responseCode == 0) {
            InstallReferrerUtils.handleReferrerResponse(this.context, this.client);
        }
    }

    @Override
    public void b() {
    }
}
