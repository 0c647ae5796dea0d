package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.CryptoException;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads streams and the signed XML of the pinning config and catalog.
 * <p>
 * A signed element carries, as its child named by the caller (e.g. "signature"), the Base64 of an
 * SHA256withRSA signature over the element's canonical text: its tag, its attributes sorted by
 * name, then its children in order (elements the same way, text trimmed), leaving out that
 * signature child.
 */
public final class StreamReader {

    private StreamReader() {
    }

    /**
     * Reads the whole stream and closes it; with a limit, a longer stream is refused.
     */
    public static byte[] read(InputStream in, Integer maxBytes) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (maxBytes != null && out.size() > maxBytes) {
                    throw new IOException("Stream longer than " + maxBytes + " bytes");
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The root element of an XML document.
     */
    public static Element parseXml(byte[] data) throws InitializationException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            return builder.parse(new ByteArrayInputStream(data)).getDocumentElement();
        } catch (Exception e) {
            throw new InitializationException(105, "Configuration error: invalid XML: " + e.getMessage(), e);
        }
    }

    /**
     * Text of the first direct child element with the given tag, or the default value.
     */
    public static String readValue(Element parent, String tag, String defValue) {
        Element child = firstChild(parent, tag);
        return child == null ? defValue : child.getTextContent().trim();
    }

    public static Element firstChild(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Checks the element's signature child against its canonical text; false when the signature
     * is missing or does not match.
     */
    public static boolean verifySignature(Element element, String signatureTag, PublicKey key) throws CryptoException {
        Element signature = firstChild(element, signatureTag);
        if (signature == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(canonical(element, signatureTag).getBytes("UTF-8"));
            return verifier.verify(Base64Encoder.decodeBytes(signature.getTextContent()));
        } catch (IllegalArgumentException e) {
            return false;
        } catch (Exception e) {
            throw new CryptoException(111, "Error verifying signature: " + e.getMessage(), e);
        }
    }

    static String canonical(Element element, String skipTag) {
        StringBuilder sb = new StringBuilder();
        appendCanonical(sb, element, skipTag);
        return sb.toString();
    }

    private static void appendCanonical(StringBuilder sb, Element element, String skipTag) {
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
                if (skipTag == null || !skipTag.equals(child.getNodeName())) {
                    appendCanonical(sb, (Element) child, null);
                }
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(child.getNodeValue().trim());
            }
        }
        sb.append(']');
    }
}
