/*
 * Part of the stand-ins: the TLS context of the self-signed certificate that the build makes for
 * every stand-in host name (target/stubs.p12, named by greenmail.tls.keystore.file).
 */
package stubs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Certificado {

    static SSLContext contexto() throws Exception {
        char[] clave = System.getProperty("greenmail.tls.keystore.password").toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream entrada = new FileInputStream(System.getProperty("greenmail.tls.keystore.file"))) {
            almacen.load(entrada, clave);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, clave);
        SSLContext contexto = SSLContext.getInstance("TLS");
        contexto.init(kmf.getKeyManagers(), null, null);
        return contexto;
    }
}
