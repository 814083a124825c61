/*
 * Generates a one-week RSA key pair once per JVM, passes its password and keystore path to later
 * calls through a system property so that every copy of the class loads and serves the same
 * certificate, and writes and installs the trust store only when the JVM's configured trust store
 * is not already that file.
 */
package serverstandin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the public certificates of the servers behind the app's HTTP clients: the app
 * prefixes "https://" to the hosts it is given, so the stand-in server speaks TLS. At start a
 * self-signed certificate for 127.0.0.1 and localhost is made with the JDK's keytool, and this JVM
 * is told to trust it (and only it) through the standard trust-store properties, which the
 * default trust manager that OkHttp's platform builds its TLS on reads.
 */
final class Tls {
    private static final String ALIAS = "server-standin";
    private static final String KEYS_PROPERTY = "serverstandin.keys";

    private final KeyStore keyStore;
    private final char[] password;
    private final File dir;

    private Tls(KeyStore keyStore, char[] password, File dir) {
        this.keyStore = keyStore;
        this.password = password;
        this.dir = dir;
    }

    /**
     * The key and certificate of this JVM's stand-in: made on the first call, then loaded again
     * (a test JVM may run several Robolectric sandboxes, each with its own copy of this class, but
     * with one trust store).
     */
    static Tls create() throws Exception {
        String made = System.getProperty(KEYS_PROPERTY);
        if (made != null) {
            int bar = made.indexOf('|');
            File keys = new File(made.substring(bar + 1));
            return new Tls(load(keys, made.substring(0, bar)), made.substring(0, bar).toCharArray(), keys.getParentFile());
        }
        File dir = Files.createTempDirectory("server-standin").toFile();
        dir.deleteOnExit();
        byte[] seed = new byte[18];
        new SecureRandom().nextBytes(seed);
        String pass = Base64.getUrlEncoder().withoutPadding().encodeToString(seed);
        File keys = new File(dir, "server.p12");
        keys.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "7", "-dname", "CN=127.0.0.1, O=server stand-in",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        Tls tls = new Tls(load(keys, pass), pass.toCharArray(), dir);
        System.setProperty(KEYS_PROPERTY, pass + "|" + keys.getPath());
        return tls;
    }

    private static KeyStore load(File keys, String pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, pass.toCharArray());
        }
        return ks;
    }

    /** The server side: the key and certificate made at start. */
    SSLContext serverContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * The client side: a trust store holding only the stand-in's certificate becomes this JVM's
     * default, for every TLS client built from now on.
     */
    void trustInThisJvm() throws Exception {
        File file = new File(dir, "trust.p12");
        if (file.getPath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
            return;
        }
        Certificate cert = keyStore.getCertificate(ALIAS);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry(ALIAS, cert);
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
    }
}
