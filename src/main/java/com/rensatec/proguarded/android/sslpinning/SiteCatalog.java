/*
 * Reads a site catalog from a config element, raw bytes or a string; the string and byte forms go
 * through StreamReader.parseXml and end in the same element path. The signature is checked with
 * the given key before any value is read. The revision, the version and each site are taken next,
 * and the catalog element is kept as text in content. findSite then picks the site a URL belongs
 * to.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.CryptoException;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The signed catalog of pinned sites:
 * <pre>
 * &lt;catalog revision="N" version="..."&gt; &lt;site .../&gt; ... &lt;signature&gt;...&lt;/signature&gt; &lt;/catalog&gt;
 * </pre>
 * signed with the key of the pinning config. {@link #content} is its XML, as stored and served.
 */
public class SiteCatalog {

    /**
     * KeyValueStore uses a stored catalog in place of the config's own only when this revision is
     * greater.
     */
    public long revision;
    public String version;
    public String content;
    final List<SiteConfig> sites = new ArrayList<>();

    /**
     * The catalog that a config document carries.
     */
    public static SiteCatalog parse(Element document, PublicKey key) throws InitializationException {
        // The catalog is either the given element itself or its first direct catalog child; deeper
        // elements are not searched.
        Element catalog = "catalog".equals(document.getTagName()) ? document : StreamReader.firstChild(document, "catalog");
        if (catalog == null) {
            throw new InitializationException(106, "Configuration error: no site catalog defined.");
        }
        return parseCatalog(catalog, key);
    }

    public static SiteCatalog parse(byte[] data, PublicKey key) throws InitializationException {
        return parse(StreamReader.parseXml(data), key);
    }

    public static SiteCatalog parse(String data, PublicKey key) throws InitializationException {
        try {
            return parse(data.getBytes("UTF-8"), key);
        } catch (UnsupportedEncodingException e) {
            throw new InitializationException(106, "Invalid catalog encoding", e);
        }
    }

    private static SiteCatalog parseCatalog(Element element, PublicKey key) throws InitializationException {
        try {
            // A missing or non-matching signature gives false and a crypto error gives a
            // CryptoException; both end as code 112, so an unsigned catalog is never returned.
            if (!StreamReader.verifySignature(element, "signature", key)) {
                throw new InitializationException(112, "Unable to verify the catalog signature: Signature not valid.");
            }
        } catch (CryptoException e) {
            throw new InitializationException(112, "Error verifying the catalog signature.", e);
        }
        SiteCatalog catalog = new SiteCatalog();
        try {
            // A missing revision attribute reads as an empty string and fails the parse, which
            // gives code 106.
            catalog.revision = Long.parseLong(element.getAttribute("revision").trim());
        } catch (NumberFormatException e) {
            throw new InitializationException(106, "Invalid catalog revision [" + element.getAttribute("revision") + "]", e);
        }
        catalog.version = element.hasAttribute("version") ? element.getAttribute("version") : "1.0";
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct site children count, taken in document order; the signature and any
            // other element are passed over.
            if (n.getNodeType() == Node.ELEMENT_NODE && "site".equals(n.getNodeName())) {
                catalog.sites.add(SiteConfig.parse((Element) n));
            }
        }
        // The text keeps the signature child, so parsing it again verifies it again.
        catalog.content = serialize(element);
        return catalog;
    }

    private static String serialize(Element element) throws InitializationException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new InitializationException(106, "Cannot keep catalog content", e);
        }
    }

    /**
     * The first site whose hosts take the URL, or null.
     */
    public SiteConfig findSite(URL url) {
        if (url == null) {
            return null;
        }
        // The first site in catalog order that takes the URL wins, so an earlier broad host entry
        // hides a later narrower one.
        for (SiteConfig site : sites) {
            if (site.matches(url)) {
                return site;
            }
        }
        return null;
    }
}
