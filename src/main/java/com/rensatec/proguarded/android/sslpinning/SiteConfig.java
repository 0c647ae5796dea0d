/*
 * Builds one site's pinning rules from its catalog element and tells whether a URL belongs to the
 * site. parse walks the direct child elements. Host entries are trimmed and lowercased, checks
 * sets the check flags and strictSubdomains, and strength builds the StrengthParams. Each
 * certificate is decoded from Base64 DER into an X509Certificate under its id. matches then
 * compares a URL's host and port with the host entries.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Pinning rules of one site of the catalog:
 * <pre>
 * &lt;site name="..."&gt;
 *   &lt;host&gt;name or *.domain[:port]&lt;/host&gt; ...
 *   &lt;checks trust="true" dates="true" hostname="true" strictsubdomains="false"/&gt;
 *   &lt;strength minkeylength="2048" cipherwhitelist="regex" cipherblacklist="regex"/&gt;
 *   &lt;certificate id="..."&gt;Base64 of the DER certificate&lt;/certificate&gt; ...
 * &lt;/site&gt;
 * </pre>
 * The pinned certificates are the only trust anchors of the site.
 */
public class SiteConfig {

    public String name;
    /**
     * Keyed by the certificate's id attribute, or, without one, by the number of certificates held
     * at that point, so two certificates without ids get 0 and 1; a repeated key replaces the
     * earlier certificate.
     */
    public Hashtable<String, X509Certificate> certificates = new Hashtable<>();
    public boolean checkTrust = true;
    public boolean checkDates = true;
    public boolean checkHostname = true;
    public boolean strictSubdomains;
    public StrengthParams strengthParams;
    /**
     * Lowercase entries, each a name or *.domain, with an optional :port.
     */
    final List<String> hosts = new ArrayList<>();

    static SiteConfig parse(Element site) throws InitializationException {
        SiteConfig config = new SiteConfig();
        config.name = site.getAttribute("name");
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Node n = site.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) n;
                // Unknown tags are skipped, and when checks or strength appear more than once, the
                // last one wins.
                switch (e.getTagName()) {
                    case "host":
                        config.hosts.add(e.getTextContent().trim().toLowerCase(Locale.US));
                        break;
                    case "checks":
                        config.checkTrust = flag(e, "trust", true);
                        config.checkDates = flag(e, "dates", true);
                        config.checkHostname = flag(e, "hostname", true);
                        config.strictSubdomains = flag(e, "strictsubdomains", false);
                        break;
                    case "strength":
                        StrengthParams params = new StrengthParams();
                        if (e.hasAttribute("cipherwhitelist")) {
                            params.cipherWhitelist = e.getAttribute("cipherwhitelist");
                        }
                        if (e.hasAttribute("cipherblacklist")) {
                            params.cipherBlacklist = e.getAttribute("cipherblacklist");
                        }
                        if (e.hasAttribute("minkeylength")) {
                            // A minkeylength that is not an integer throws here and, like any
                            // other failure in the loop, ends as code 106 naming the site.
                            params.minKeyLength = Integer.parseInt(e.getAttribute("minkeylength").trim());
                        }
                        config.strengthParams = params;
                        break;
                    case "certificate":
                        byte[] der = Base64Encoder.decodeBytes(e.getTextContent());
                        X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
                        String id = e.hasAttribute("id") ? e.getAttribute("id") : Integer.toString(config.certificates.size());
                        config.certificates.put(id, cert);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            throw new InitializationException(106, "Invalid site [" + config.name + "] in catalog: " + e.getMessage(), e);
        }
        return config;
    }

    private static boolean flag(Element e, String attribute, boolean defValue) {
        // Boolean.parseBoolean takes only true, in any case, as true, so dates="yes" gives false;
        // an absent attribute gives the default.
        return e.hasAttribute(attribute) ? Boolean.parseBoolean(e.getAttribute(attribute).trim()) : defValue;
    }

    /**
     * True when the URL's host (and port, where the site names one) is one of the site's hosts.
     */
    public boolean matches(URL url) {
        String host = url.getHost().toLowerCase(Locale.US);
        // A URL without an explicit port uses the scheme's default, 443 for https, so an entry
        // ending in :443 matches it.
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        for (String entry : hosts) {
            String pattern = entry;
            int colon = entry.lastIndexOf(':');
            // A colon after any ']' marks a port: host.example.com:8443 gives the pattern
            // host.example.com and the port 8443, while in [::1] the last colon sits before ']'
            // and stays part of the name. An entry without a port matches any port.
            if (colon > 0 && entry.indexOf(']') < colon) {
                pattern = entry.substring(0, colon);
                if (Integer.parseInt(entry.substring(colon + 1)) != port) {
                    continue;
                }
            }
            // Unlike HostnameMatcher, a *.domain entry here takes any depth below the domain,
            // a.b.example.com as well as a.example.com, but not example.com itself.
            if (pattern.startsWith("*.") ? host.endsWith(pattern.substring(1)) : host.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
