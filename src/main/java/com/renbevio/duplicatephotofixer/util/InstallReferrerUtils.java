package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class InstallReferrerUtils {
    public static void registerInstallReferrer(Context context) {
        try {
            // Any failure while building or connecting the client is only logged, and no retry
            // follows.
            final c.a.b.a.c_2 referrerClient = c.a.b.a.c_2.c(context).a();
            referrerClient.d(new InstallReferrerListener(context, referrerClient));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void handleReferrerResponse(Context context, c.a.b.a.c_2 referrerClient) {
        if (referrerClient != null) {
            try {
                c.a.b.a.h_2 response = referrerClient.b();
                Log.e("referrer", "referrer  " + response.b() + " play store params " + response.a());
                String referrer = response.b();
                // A null or empty referrer sends nothing, and a() is still called below.
                if (!(referrer == null || TextUtils.isEmpty(referrer))) {
                    new InstallTrackingTask(context).execute(new String[]{referrer});
                }
                // This is reached only when reading the response succeeds; a RemoteException skips
                // it.
                referrerClient.a();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static long randomNumber() {
        // The result lies in 0 to 1234566, because nextDouble is below 1.0 and the cast truncates.
        return (long) (new Random().nextDouble() * 1234567.0d);
    }

    /**
     * Lines are joined without separators, so a body of "a\nb" returns "ab". On a read error, the
     * text read so far is returned.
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
