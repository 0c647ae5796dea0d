package com.rensatec.sl.ar.android.secureelement.crypto;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.oiw.OIWObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.crypto.params.AsymmetricKeyParameter;
import org.spongycastle.crypto.util.PrivateKeyFactory;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.bc.BcRSAContentSignerBuilder;

public class KeyStoreManager {

    private static final String LOG_TAG = "KeyStoreManager";
    private static final String KEYSTORE_DIR = "BBVACrypto";
    private static final String KEYSTORE_FILE = "SElementBBVACrypto.bin";
    private static final String SECRETKEY_DEFAULT_TYPE = "DESede";

    private static final int CERT_VAL_DAYS_BEFORE = 30;
    private static final int CERT_VAL_DAYS_AFTER = 365 * 100;

    private Context ctx;
    private File keyStoreFile;
    private KeyStore ksUber;

    /**
     * Abre (o crea) el KeyStore y lo guarda.
     */
    public KeyStoreManager(Context ctx, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        this.ctx = ctx;
        openKeyStore(password);
        saveKeyStore(password);
    }

    /**
     * Abre el KeyStore
     */
    private synchronized void openKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {

        Log.d(LOG_TAG, "Opening KeyStore...");

        InputStream is;
        keyStoreFile = new File(ctx.getDir(KEYSTORE_DIR, Context.MODE_PRIVATE) + File.separator + KEYSTORE_FILE);

        ksUber = KeyStore.getInstance("UBER");

        try {
            is = new FileInputStream(keyStoreFile);
        } catch (FileNotFoundException fnfe) {
            Log.d(LOG_TAG, "KeyStore not found. Will re-create it.");
            is = null;
        }

        try {
            ksUber.load(is, password);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Almacena los cambios en el archivo fisico del KeyStore
     */
    private synchronized void saveKeyStore(char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {

        Log.d(LOG_TAG, "Saving KeyStore...");

        FileOutputStream fos = new FileOutputStream(keyStoreFile);
        try {
            ksUber.store(fos, password);
        } finally {
            fos.close();
        }
    }

    /**
     * Verifica que la clave existe
     */
    public boolean containsKey(String alias) throws KeyStoreException {
        return ksUber.containsAlias(alias);
    }

    /**
     * Borra una clave del KeyStore.
     */
    public synchronized void deleteEntry(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        ksUber.deleteEntry(alias);
        saveKeyStore(password);
    }

    /**
     * Almacena una clave secreta (simetrica, tipo SecretKey), en el KeyStore UBER.
     * Usa un tipo de clave por defecto.
     *
     * @param alias    El alias a asignar a este key.
     * @param keyBytes Tira de bytes correspondiente a la llave a guardar.
     */
    public synchronized void storeSecretKey(String alias, byte[] keyBytes, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        this.storeSecretKey(alias, keyBytes, KeyStoreManager.SECRETKEY_DEFAULT_TYPE, password);
    }

    /**
     * Almacena una clave secreta (simetrica, tipo SecretKey), en el KeyStore UBER.
     * Recibe el algoritmo a usar
     *
     * @param alias    El alias a asignar a este key.
     * @param keyBytes Tira de bytes correspondiente a la llave a guardar.
     * @param algoKey  El algoritmo usado para generar la clave
     */
    public synchronized void storeSecretKey(String alias, byte[] keyBytes, String algoKey, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {

        String ltipoAlgoritmo = algoKey;

        // Si nos pasaron un tipo (instancia) de algoritmo nulo, cambiar a default
        if (ltipoAlgoritmo == null) {
            ltipoAlgoritmo = KeyStoreManager.SECRETKEY_DEFAULT_TYPE;
        }

        final SecretKey secretkey = new SecretKeySpec(keyBytes, ltipoAlgoritmo);

        this.storeSecretKey(alias, secretkey, password);

    }

    /**
     * Almacena una clave secreta, del tipo SecretKey en el KeyStore UBER.
     *
     * @param alias El alias a asignar a este key.
     * @param key   SecretKey a almacenar.
     */
    public synchronized void storeSecretKey(String alias, SecretKey key, char[] password) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(key);
        KeyStore.PasswordProtection protParam = new KeyStore.PasswordProtection(password);
        ksUber.setEntry(alias, skEntry, protParam);

        saveKeyStore(password);
    }

    /**
     * Carga la llave secreta del alias dado, desde el KeyStore UBER.
     *
     * @param alias Alias de la clave a obtener del KeyStore UBER
     * @return SecretKey obtenido desde el KeyStore UBER.
     */
    public synchronized SecretKey loadSecretKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore.PasswordProtection protParam = new KeyStore.PasswordProtection(password);
        KeyStore.SecretKeyEntry ske = (KeyStore.SecretKeyEntry) ksUber.getEntry(alias, protParam);
        return ske.getSecretKey();
    }

    /**
     * Almacena un par de claves pública/privada, en el KeyStore UBER.
     *
     * @param alias   El alias a asignar a este key.
     * @param keyPair KeyPair a almacenar.
     */
    public synchronized void storeKeyPair(String alias, KeyPair keyPair, char[] password) throws OperatorCreationException, IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {

        PrivateKey privateKey = keyPair.getPrivate();

        // Generate self-signed certificate
        Certificate[] certChain = new Certificate[]{genSelfCert(alias, keyPair)};
        KeyStore.PrivateKeyEntry privateKeyEntry = new KeyStore.PrivateKeyEntry(privateKey, certChain);
        KeyStore.PasswordProtection protParam = new KeyStore.PasswordProtection(password);
        ksUber.setEntry(alias, privateKeyEntry, protParam);

        saveKeyStore(password);
    }

    /**
     * Recupera la clave privada del alias dado, desde el KeyStore UBER.
     *
     * @param alias Alias de la clave a obtener del KeyStore UBER.
     * @return PrivateKey obtenida desde el KeyStore UBER.
     */
    public synchronized PrivateKey loadPrivateKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore.PasswordProtection protParam = new KeyStore.PasswordProtection(password);
        KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) ksUber.getEntry(alias, protParam);
        return pke.getPrivateKey();
    }

    /**
     * Recupera la clave pública del alias dado, desde el KeyStore UBER.
     *
     * @param alias Alias de la clave a obtener del KeyStore UBER.
     * @return PublicKey obtenida desde el KeyStore UBER.
     */
    public synchronized PublicKey loadPublicKey(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {

        // El certificado se obtiene directamente del KeyStore, no desde la entrada.
        Certificate cert = ksUber.getCertificate(alias);

        return cert.getPublicKey();
    }

    /**
     * Obtiene el KeyPair desde el keystore UBER.
     * Solo retorna el KeyPair si la clave es de alias PrivateKeyEntry,
     * ya que el KeyPair contiene la privada y la pública.
     *
     * @param alias Alias del KeyPair a obtener desde el KeyStore UBER.
     * @return KeyPair desde el keystore UBER.
     */
    public synchronized KeyPair loadKeyPair(String alias, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        PrivateKey privateKey = this.loadPrivateKey(alias, password);
        PublicKey publicKey = this.loadPublicKey(alias, password);
        return new KeyPair(publicKey, privateKey);
    }

    /**
     * Genera un Certificado X.509 Self Signed, desde un par de claves
     */
    private X509Certificate genSelfCert(String certLabel, KeyPair keyPair) throws OperatorCreationException, IOException, CertificateException {

        // Generate self-signed certificate
        X500Name issuer = new X500Name("CN=" + certLabel);
        X500Name subject = new X500Name("CN=" + certLabel);
        PrivateKey privKey = keyPair.getPrivate();
        PublicKey pubKey = keyPair.getPublic();

        BigInteger serial = BigInteger.valueOf(Math.abs(new SecureRandom().nextInt()));
        Date notBefore = new Date(System.currentTimeMillis() - (CERT_VAL_DAYS_BEFORE * 24L * 3600L * 1000L));
        Date notAfter = new Date(System.currentTimeMillis() + (CERT_VAL_DAYS_AFTER * 24L * 3600L * 1000L));

        AlgorithmIdentifier sigAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption);
        SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(ASN1Sequence.getInstance(pubKey.getEncoded()));
        X509v3CertificateBuilder v3CertificateBuilder = new X509v3CertificateBuilder(issuer, serial, notBefore, notAfter, subject, publicKeyInfo);
        AlgorithmIdentifier keyAlgId = new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1);

        AsymmetricKeyParameter privateKeyParameter = PrivateKeyFactory.createKey(privKey.getEncoded());
        ContentSigner sigGen = new BcRSAContentSignerBuilder(sigAlgId, keyAlgId).build(privateKeyParameter);

        return new JcaX509CertificateConverter().getCertificate(v3CertificateBuilder.build(sigGen));

    }

    /**
     * Elimina el KeyStore.
     *
     * @param ctx Context en cuyo directorio privado se encuentra el fichero
     *            de KeyStore.
     * @return true si se borró el KeyStore, o false si no se logró.
     */
    public static boolean deleteKeyStore(Context ctx) {
        Log.d(LOG_TAG, "Erasing KeyStore...");

        File kf = new File(ctx.getDir(KEYSTORE_DIR, Context.MODE_PRIVATE) + File.separator + KEYSTORE_FILE);
        if (kf.exists()) {
            return kf.delete();
        } else {
            return true;
        }
    }

}
