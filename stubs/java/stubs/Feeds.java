/*
 * Stand-in for the news feeds of ConfigInicial.urls (https://www.20minutos.es/rss/... and
 * https://www.20minutos.com/rss/...): the JDK's HTTPS server on port 443, serving
 * stubs/feeds/<host>/<path>.xml by the request's Host and path.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Feeds {

    private static HttpsServer servidor;

    public static synchronized void arrancar() throws Exception {
        if (servidor != null) {
            return;
        }
        Path carpeta = Paths.get(System.getProperty("stubs.dir"), "feeds").toAbsolutePath().normalize();
        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(Certificado.contexto()));
        // Every request for a feed gets the same stored file, whereas a live news feed changes as
        // new items are published.
        servidor.createContext("/", intercambio -> {
            String host = intercambio.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String ruta = intercambio.getRequestURI().getPath().replaceAll("/+$", "");
            Path fichero = carpeta.resolve(host + ruta + ".xml").normalize();
            byte[] datos = fichero.startsWith(carpeta) && Files.isRegularFile(fichero) ? Files.readAllBytes(fichero) : null;
            if (datos == null) {
                intercambio.sendResponseHeaders(404, -1);
            } else {
                intercambio.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
                intercambio.sendResponseHeaders(200, datos.length);
                try (OutputStream salida = intercambio.getResponseBody()) {
                    salida.write(datos);
                }
            }
            intercambio.close();
        });
        servidor.start();
    }

    public static synchronized void parar() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }
}
