// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 call over HttpURLConnection and
// parses the reply (response value or Fault) into the envelope.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = requestXml(env).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request);
            }
            int code = conn.getResponseCode();
            InputStream in = code == HttpURLConnection.HTTP_INTERNAL_ERROR ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code + " with no response body");
            }
            try {
                env.bodyIn = parseResponse(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String requestXml(SoapSerializationEnvelope env) {
        SoapObject call = (SoapObject) env.bodyOut;
        String method = env.dotNet ? call.getName() : "n0:" + call.getName();
        String nsAttr = env.dotNet ? " xmlns=\"" : " xmlns:n0=\"";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
        xml.append('<').append(method).append(nsAttr).append(escape(call.getNamespace())).append("\">");
        for (PropertyInfo p : call.getProperties()) {
            Object value = p.getValue();
            xml.append('<').append(p.getName()).append('>');
            xml.append(escape(value == null ? "" : value.toString()));
            xml.append("</").append(p.getName()).append('>');
        }
        xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    // Returns a SoapFault, a SoapPrimitive with the response element's first child, or null.
    private static Object parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);

        int event = p.next();
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV_NS.equals(p.getNamespace()))) {
            event = p.next();
        }
        if (event == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("No SOAP Body in the response");
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return null;
        }
        if ("Fault".equals(p.getName()) && ENV_NS.equals(p.getNamespace())) {
            String code = null;
            String string = null;
            while (p.nextTag() == XmlPullParser.START_TAG) {
                String name = p.getName();
                String text = readText(p);
                if ("faultcode".equals(name)) {
                    code = text;
                } else if ("faultstring".equals(name)) {
                    string = text;
                }
            }
            return new SoapFault(code, string);
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return null;
        }
        return new SoapPrimitive(p.getNamespace(), p.getName(), readText(p));
    }

    // Reads the text inside the current element (including nested elements) up to its end tag.
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of the response");
            }
        }
        return text.toString();
    }
}
