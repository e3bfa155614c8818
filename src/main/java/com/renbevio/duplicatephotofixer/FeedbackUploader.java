package com.renbevio.duplicatephotofixer;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class FeedbackUploader {
    final Feedback feedback;
    private String fileName;

    public FeedbackUploader(Feedback feedback2, String str) {
        this.feedback = feedback2;
        this.fileName = str;
    }

    /**
     * Returns true only when the response text contains "OK". SOAP faults, I/O errors and XML
     * parse errors are printed and give false.
     */
    public boolean uploadFeedback() {
        boolean contains;
        try {
            h.a.e.j soapEnvelope = new h.a.e.j(110);
            h.a.e.h_2 soapCall = new h.a.e.h_2("http://vendor.example/", "UploadFeedback");
            h.a.e.g_2 soapPrimitive = new h.a.e.g_2();
            soapPrimitive.e("input");
            // Two string parameters are sent: the feedback XML as "input" and the generated file
            // name as "filename".
            soapPrimitive.h(this.feedback.xmlData);
            soapPrimitive.g(String.class);
            soapCall.p(soapPrimitive);
            h.a.e.g_2 soapPrimitive2 = new h.a.e.g_2();
            soapPrimitive2.e("filename");
            soapPrimitive2.h(this.fileName);
            soapPrimitive2.g(String.class);
            soapCall.p(soapPrimitive2);
            soapEnvelope.n = true;
            soapEnvelope.d(soapCall);
            new h.a.f.a("http://updates.vendor.example/miscserviceDPR/MiscService.asmx", 600000).d("http://vendor.example/UploadFeedback", soapEnvelope);
            if (soapEnvelope.n().toString().contains("OK")) {
                contains = true;
            } else {
                contains = false;
            }
            return contains;

        } catch (h.a.d_2 soapFault) {
            soapFault.printStackTrace();
            return false;
        } catch (IOException e3) {
            e3.printStackTrace();
            return false;
        } catch (XmlPullParserException e4) {
            e4.printStackTrace();
            return false;
        }
    }
}
