// Stand-in for the vendor's SOAP 1.1 feedback service (MiscService.asmx, UploadFeedback):
// a local HTTP server that records each call and answers OK or a SOAP Fault.
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {
    public static final String PATH = "/miscserviceDPR/MiscService.asmx";
    public static final String NAMESPACE = "http://vendor.example/";
    public static final String ACTION = NAMESPACE + "UploadFeedback";
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    private FeedbackServer(HttpServer server) {
        this.server = server;
    }

    public static FeedbackServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        FeedbackServer fs = new FeedbackServer(http);
        http.createContext(PATH, fs::handle);
        http.start();
        return fs;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    // Each map holds the call's parameters by name (e.g. input, filename) and "SOAPAction" as sent.
    public List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");

            Element call;
            try {
                call = bodyElement(parse(body));
            } catch (Exception e) {
                reply(exchange, 500, fault("Bad SOAP request: " + e.getMessage()));
                return;
            }
            Map<String, String> params = new HashMap<>();
            for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            params.put("SOAPAction", action);
            received.add(params);

            String unquoted = action == null ? null : action.replaceAll("^\"|\"$", "");
            if (!ACTION.equals(unquoted)) {
                reply(exchange, 500, fault("Unknown SOAPAction: " + action));
            } else if (call == null || !"UploadFeedback".equals(call.getLocalName())
                    || !NAMESPACE.equals(call.getNamespaceURI())) {
                reply(exchange, 500, fault("The SOAP Body does not hold an UploadFeedback call"));
            } else {
                String problem = checkFeedback(params.get("input"));
                if (problem != null) {
                    reply(exchange, 500, fault(problem));
                } else {
                    reply(exchange, 200, "<UploadFeedbackResponse xmlns=\"" + NAMESPACE + "\">"
                            + "<UploadFeedbackResult>OK</UploadFeedbackResult></UploadFeedbackResponse>");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    // The first element inside the envelope's Body, or null if the Body is empty.
    private static Element bodyElement(Document doc) {
        Element envelope = doc.getDocumentElement();
        if (!ENV_NS.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
            throw new IllegalArgumentException("no SOAP 1.1 Envelope");
        }
        NodeList bodies = envelope.getElementsByTagNameNS(ENV_NS, "Body");
        if (bodies.getLength() == 0) {
            throw new IllegalArgumentException("no SOAP Body");
        }
        for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    // Returns null when the feedback XML is acceptable, else what is wrong with it.
    private static String checkFeedback(String input) {
        if (input == null) {
            return "Missing parameter: input";
        }
        Document doc;
        try {
            doc = parse(input.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "The input is not well-formed XML: " + e.getMessage();
        }
        for (String field : new String[] {"feedback_title", "email", "content"}) {
            NodeList nodes = doc.getElementsByTagName(field);
            if (nodes.getLength() == 0 || nodes.item(0).getTextContent().trim().isEmpty()) {
                return "Missing or empty field: " + field;
            }
        }
        return null;
    }

    private static String fault(String message) {
        return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>";
    }

    private static void reply(HttpExchange exchange, int status, String bodyContent) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body>" + bodyContent
                + "</soap:Body></soap:Envelope>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
