/*
 * Sends the install referrer and device details in one HTTPS GET on a background thread, then
 * marks the referrer as sent in AppPreferences. doInBackground takes the referrer as its only
 * parameter, looks up the advertising id, builds the query string and logs the body of a 200
 * response.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renbevio.duplicatephotofixer.AppPreferences;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class InstallTrackingTask extends AsyncTask<String, Void, Void> {
    /**
     * Used for the advertising id lookup and for the preferences write.
     */
    Context context;

    InstallTrackingTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Any failure in the lookup leaves adInfo null, and the request still goes ahead.
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only params[0] is read. It is inserted as is after productId=14&, so any key=value
            // pairs it holds become query parameters.
            HttpsURLConnection con = null;
            try {
                // Spaces, for example in the model name, become %20; no other character is
                // escaped. Without an advertising id the request goes with an empty one.
                URL obj = new URL(("https://www.vendor.example/InstallTracking.aspx?productId=14&" + params[0] + "&device_name=" + Build.MODEL + "&os_version=" + Build.VERSION.RELEASE + "&random_number=" + InstallReferrerUtils.randomNumber() + "&ad_id=" + (adInfo != null ? adInfo.getId() : "") + "&device_type=" + Build.MANUFACTURER).replaceAll(" ", "%20"));
                con = (HttpsURLConnection) obj.openConnection();
                // Redirects aren't followed, so a 3xx reply counts as a non-200 response and
                // nothing is read.
                con.setInstanceFollowRedirects(false);
                // getResponseCode sends the request. Only a 200 body is read and logged.
                if (con.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    Log.e("response", InstallReferrerUtils.readStream(con.getInputStream()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The referrer counts as sent whether or not the request succeeded.
                if (con != null) {
                    con.disconnect();
                }
                new AppPreferences(this.context).setInstallReferrerSent(true);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
