/*
 * Reads the signed properties block of a configuration DOM into this loader's own property table,
 * and later parses the site catalog using the public key found in that block. loadConfig must run
 * first because it returns the key that parseSettings needs. Properties are merged into the table
 * only after their signature verifies, so a failed load leaves the table unchanged.
 */
package com.rensatec.proguarded.android.sslpinning;

import com.rensatec.sl.ar.android.sslpinning.exception.CryptoException;
import com.rensatec.sl.ar.android.sslpinning.exception.InitializationException;

import java.security.PublicKey;
import java.util.Properties;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Configuration manager with access to configuration elements.
 *
 */
public abstract class ConfigLoader extends TypedProperties {
   private static final Logger logger = Logger.getLogger(ConfigLoader.class.getName()); //NON-NLS

   /**
    * Stays null until parseSettings runs.
    */
   protected SiteCatalog settings;

   protected String version;

   /**
    * Is -1 before parseSettings and 0 after it.
    */
   protected long timestamp = -1L;

   protected ConfigLoader() {
   }

   public final SiteCatalog getSettings() {
      return this.settings;
   }

   protected final PublicKey loadConfig(Element document) throws InitializationException {
      try {
         NodeList propertyList = document.getElementsByTagName("properties");
         if ((propertyList == null) || (propertyList.getLength() == 0)) {
            throw new InitializationException(105, "Configuration error: Config file does not have properties defined.");
         }
         // Only the first properties element is read, even if the document has more.
         Element propsConfig = (Element) propertyList.item(0);

         // Falls back to "1.0" when no version is given.
         version = StreamReader.readValue(propsConfig, "version", "1.0");

         Properties props = new Properties();
         propertyList = propsConfig.getElementsByTagName("prp");
         for (int i = 0; i < propertyList.getLength(); i++) {
            Element prop = (Element) propertyList.item(i);
            String id = prop.getAttribute("id");
            if (id == null) {
               logger.warning("Unidentified Log Source. Will not load.");
            } else {
               // A repeated id replaces the earlier value, so the last prp element with that id
               // wins.
               props.setProperty(id, prop.getTextContent());
            }
         }
         logger.fine("Loaded [" + props.size() + "] properties from config file."); //NON-NLS


         // The key is read from the same properties that the signature below covers, before that
         // signature has been checked.
         String pubKeyStr = props.getProperty("com.rensatec.sl.ar.sslpinning.pubkey");
         if ((pubKeyStr == null) || (pubKeyStr.trim().length() == 0)) {
            throw new InitializationException(107, "Missing public key in config.");
         }

         PublicKey pubKey = PublicKeyDecoder.decode(pubKeyStr);

         logger.fine("Verifying config properties signature."); //NON-NLS
         if (!StreamReader.verifySignature(propsConfig, "signature", pubKey)) {
            throw new InitializationException(111, "Unable to verify the signature: Signature not valid.");
         }
         logger.info("Properties signature verified."); //NON-NLS

         putAll(props);
         return pubKey;
      } catch (CryptoException ce) {
         // A decoding or verification CryptoException gets code 107, the same code as a missing
         // key.
         throw new InitializationException(107, "Error loading public key from config.", ce);
      }
   }

   protected void parseSettings(Element document, PublicKey pubKey) throws InitializationException {
      this.settings = SiteCatalog.parse(document, pubKey);
      this.timestamp = 0L;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }
}
