/*
 * Part of the stand-in bank server (see BankServer): the pinning catalog server that the SSL
 * pinning library updates its site catalog from (GET /pinning/catalog). Seed key "pinning":
 * "signingKey" is the bank's pinning key (Base64 PKCS#8 RSA; the pinning configs carry its public
 * half), "user"/"password" the basic-auth account the configs may name (none: no auth), and
 * "catalog" the sites it serves: {"revision", "version", "sites": [{"name", "hosts": [...],
 * "checks": {...}, "strength": {...}, "certificates": [Base64 DER, ...]}]}.
 * The request carries the client's state in the X-SSLPinning-Params header (Base64 of
 * "key=Base64(value)&..."); the reply is the catalog's XML signed with the bank's key, each
 * signed element carrying a <signature> with the SHA256withRSA signature of its canonical text
 * (tag, attributes sorted by name, then children in order, text trimmed, the signature left out).
 */
package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PinningService implements BankServer.Family {

    @Override
    public String path() {
        return "/pinning";
    }

    @Override
    public Exchange.Handler handler(JsonObject state) {
        JsonObject pinning = state.getAsJsonObject("pinning");
        return exchange -> {
            synchronized (pinning) {
                handle(pinning, exchange);
            }
        };
    }

    private static void handle(JsonObject pinning, Exchange exchange) throws IOException {
        if (!exchange.subPath().equals("/catalog")) {
            return;
        }
        if (!"GET".equals(exchange.method())) {
            exchange.reply(405, "text/plain", "method not allowed");
            return;
        }
        if (pinning.has("user") && !pinning.get("user").isJsonNull()) {
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (pinning.get("user").getAsString() + ":" + pinning.get("password").getAsString())
                            .getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(exchange.header("Authorization"))) {
                exchange.reply(401, "text/plain", "unauthorized");
                return;
            }
        }
        Map<String, String> params = params(exchange.header("X-SSLPinning-Params"));
        if (params == null || !"1.0".equals(params.get("protocol_version"))
                || isBlank(params.get("app_package")) || !isNumber(params.get("catalog_actualrevision"))) {
            exchange.reply(400, "text/plain", "invalid update parameters");
            return;
        }
        JsonObject client = new JsonObject();
        for (Entry<String, String> e : params.entrySet()) {
            client.addProperty(e.getKey(), e.getValue());
        }
        pinning.add("lastClient", client);
        exchange.reply(200, "text/xml", sign(pinning, catalogXml(pinning.getAsJsonObject("catalog"))));
    }

    /** The client parameters, or null when the header is missing or malformed. */
    private static Map<String, String> params(String header) {
        if (header == null) {
            return null;
        }
        try {
            String query = new String(Base64.getMimeDecoder().decode(header), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    return null;
                }
                params.put(pair.substring(0, eq),
                        new String(Base64.getMimeDecoder().decode(pair.substring(eq + 1)), StandardCharsets.UTF_8));
            }
            return params;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /** The catalog XML of the state's catalog, unsigned. */
    static String catalogXml(JsonObject catalog) {
        StringBuilder xml = new StringBuilder();
        xml.append("<catalog revision=\"").append(catalog.get("revision").getAsLong()).append("\" version=\"")
                .append(catalog.has("version") ? catalog.get("version").getAsString() : "1.0").append("\">");
        for (JsonElement s : catalog.getAsJsonArray("sites")) {
            JsonObject site = s.getAsJsonObject();
            xml.append("<site name=\"").append(escape(site.get("name").getAsString())).append("\">");
            for (JsonElement host : site.getAsJsonArray("hosts")) {
                xml.append("<host>").append(escape(host.getAsString())).append("</host>");
            }
            xml.append(element("checks", site.getAsJsonObject("checks")));
            xml.append(element("strength", site.getAsJsonObject("strength")));
            JsonArray certificates = site.getAsJsonArray("certificates");
            for (int i = 0; certificates != null && i < certificates.size(); i++) {
                xml.append("<certificate id=\"").append(i).append("\">").append(certificates.get(i).getAsString())
                        .append("</certificate>");
            }
            xml.append("</site>");
        }
        return xml.append("</catalog>").toString();
    }

    private static String element(String tag, JsonObject attributes) {
        if (attributes == null) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<").append(tag);
        for (Entry<String, JsonElement> e : attributes.entrySet()) {
            xml.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue().getAsString())).append('"');
        }
        return xml.append("/>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The XML with its root element signed by the bank's pinning key: a <signature> child added.
     */
    public static String sign(JsonObject pinning, String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            byte[] der = Base64.getMimeDecoder().decode(pinning.get("signingKey").getAsString());
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(key);
            StringBuilder canonical = new StringBuilder();
            canonical(canonical, root, true);
            signer.update(canonical.toString().getBytes(StandardCharsets.UTF_8));
            Element signature = doc.createElement("signature");
            signature.setTextContent(Base64.getEncoder().encodeToString(signer.sign()));
            root.appendChild(signature);
            javax.xml.transform.Transformer out = TransformerFactory.newInstance().newTransformer();
            out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter text = new StringWriter();
            out.transform(new DOMSource(root), new StreamResult(text));
            return text.toString();
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign pinning XML", e);
        }
    }

    private static void canonical(StringBuilder sb, Element element, boolean skipSignature) {
        sb.append(element.getTagName()).append('{');
        NamedNodeMap attributes = element.getAttributes();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < attributes.getLength(); i++) {
            names.add(attributes.item(i).getNodeName());
        }
        Collections.sort(names);
        for (String name : names) {
            sb.append(name).append('=').append(element.getAttribute(name)).append(';');
        }
        sb.append("}[");
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (!(skipSignature && "signature".equals(child.getNodeName()))) {
                    canonical(sb, (Element) child, false);
                }
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(child.getNodeValue().trim());
            }
        }
        sb.append(']');
    }
}
