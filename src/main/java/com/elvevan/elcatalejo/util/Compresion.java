package com.elvevan.elcatalejo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Descompresión de datos en formato gzip.
 */
public class Compresion {

    public byte[] descomprimirGZIP(InputStream entrada) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(entrada);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int leidos;
        while ((leidos = gzip.read(buffer)) > 0) {
            salida.write(buffer, 0, leidos);
        }
        return salida.toByteArray();
    }
}
