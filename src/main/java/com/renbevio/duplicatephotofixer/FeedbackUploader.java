/*
 * Sends the feedback XML and a file name to a SOAP web service and reports whether the server
 * accepted it. The request is built, posted and checked in one blocking call, so it must run off
 * the UI thread, as SubmitFeedbackTask does.
 */
package com.renbevio.duplicatephotofixer;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackUploader {
    final Feedback feedback;
    private String fileName;

    public FeedbackUploader(Feedback feedback2, String str) {
        this.feedback = feedback2;
        this.fileName = str;
    }

    /**
     * Sends "input" (the feedback's xmlData) and "filename" as string properties of a SOAP 1.1
     * UploadFeedback call. It returns true only when the response text contains "OK". A SOAP
     * fault, I/O error or XML parse error prints a stack trace and returns false; other exceptions
     * propagate.
     */
    public boolean uploadFeedback() {
        boolean contains;
        try {
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            SoapObject soapCall = new SoapObject("http://vendor.example/", "UploadFeedback");
            PropertyInfo soapPrimitive = new PropertyInfo();
            soapPrimitive.setName("input");
            soapPrimitive.setValue(this.feedback.xmlData);
            soapPrimitive.setType(String.class);
            soapCall.addProperty(soapPrimitive);
            PropertyInfo soapPrimitive2 = new PropertyInfo();
            soapPrimitive2.setName("filename");
            soapPrimitive2.setValue(this.fileName);
            soapPrimitive2.setType(String.class);
            soapCall.addProperty(soapPrimitive2);
            // The dotNet flag makes ksoap2 encode the parameters in the form .NET ASMX services
            // expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(soapCall);
            // The endpoint is the feedback.url system property when set, so a run can point it elsewhere.
            String url = System.getProperty("feedback.url", "http://updates.vendor.example/miscserviceDPR/MiscService.asmx");
            // The second argument is ksoap2's timeout, in milliseconds.
            new HttpTransportSE(url, 600000).call("http://vendor.example/UploadFeedback", soapEnvelope);
            if (soapEnvelope.getResponse().toString().contains("OK")) {
                contains = true;
            } else {
                contains = false;
            }
            return contains;

        } catch (SoapFault soapFault) {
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
