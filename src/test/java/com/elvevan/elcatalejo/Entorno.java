package com.elvevan.elcatalejo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

import stubs.Correo;

/** Test helpers: a fresh database, the device's networks, waiting on the main looper, RSS data. */
public class Entorno {

    /** OperacionesBaseDatos keeps its helper in a static field, which outlives each test's app. */
    public static Context nuevaApp() throws Exception {
        Field campo = OperacionesBaseDatos.class.getDeclaredField("baseDatos");
        campo.setAccessible(true);
        campo.set(null, null);
        return RuntimeEnvironment.getApplication();
    }

    public static OperacionesBaseDatos datos() {
        return OperacionesBaseDatos.obtenerInstancia(RuntimeEnvironment.getApplication());
    }

    /** The mail stand-ins up with no mail received, and these accounts (password "clave"). */
    public static void correo(String... cuentas) throws Exception {
        Correo.arrancar();
        Correo.smtp.purgeEmailFromAllMailboxes();
        for (String cuenta : cuentas) {
            Correo.crearCuenta(cuenta, "clave");
        }
    }

    public static void red(boolean wifi, boolean datos) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                datos ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, datos ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Runs the main looper until the condition holds, as the app's worker thread posts to it. */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 60000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One RSS 2.0 document with an item of each title, whose content is "Texto de <title>". */
    public static String rss(String... titulos) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>");
        for (String t : titulos) {
            sb.append("<item><title>").append(t).append("</title><link>https://example.org/").append(t.hashCode())
                    .append("</link><description>Resumen de ").append(t).append("</description><pubDate>Mon, 14 Dec 2026 10:00:00 +0100</pubDate>")
                    .append("<dc:creator>Autor</dc:creator><content:encoded><![CDATA[Texto de ").append(t).append("]]></content:encoded></item>");
        }
        return sb.append("</channel></rss>").toString();
    }

    public static byte[] gzip(String texto) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(texto.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
