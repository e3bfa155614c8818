/*
 * Reads the Play install referrer and passes it to InstallTrackingTask to be sent.
 * registerInstallReferrer connects asynchronously. InstallReferrerListener then calls
 * handleReferrerResponse, which starts the task for a non-empty referrer and ends the connection.
 * randomNumber and readStream are helpers for the task's request.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class InstallReferrerUtils {
    public static void registerInstallReferrer(Context context) {
        // Failures while building the client or starting the connection are printed and not
        // rethrown.
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerListener(context, referrerClient));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void handleReferrerResponse(Context context, InstallReferrerClient referrerClient) {
        if (referrerClient != null) {
            try {
                // If getInstallReferrer throws a RemoteException, it is printed and no task
                // starts.
                ReferrerDetails response = referrerClient.getInstallReferrer();
                Log.e("referrer", "referrer  " + response.getInstallReferrer() + " play store params " + response.getGooglePlayInstantParam());
                String referrer = response.getInstallReferrer();
                // A null or empty referrer sends nothing, and endConnection is still called below.
                if (!(referrer == null || TextUtils.isEmpty(referrer))) {
                    new InstallTrackingTask(context).execute(new String[]{referrer});
                }
                referrerClient.endConnection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * nextDouble lies in [0, 1), so after truncation the result ranges from 0 to 1234566. For
     * example, 0.5 gives 617283.5, which truncates to 617283.
     */
    static long randomNumber() {
        return (long) (new Random().nextDouble() * 1234567.0d);
    }

    /**
     * Lines are joined without separators, so lines "a" and "b" become "ab". On an IOException,
     * whatever was read so far is returned. The reader, and with it the stream, is closed in
     * finally.
     */
    static String readStream(InputStream is) {
        StringBuffer responseString = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String inputLine = in.readLine();
                if (inputLine == null) {
                    break;
                }
                responseString.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseString.toString();
    }
}
