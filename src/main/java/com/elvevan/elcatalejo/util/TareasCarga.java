/*
 * Refreshes the news database from one of four XML sources and records the outcome. CargarTodo
 * picks a source that returns a list of RSS documents. Then, inside one transaction, it deletes
 * all news and news types and reinserts them, parsing each document with the menu label at the
 * same index. The email source can fall back to the bundled compressed file, and both compressed
 * sources split one combined text into a document per XML header. Whatever happens, one update
 * record of source, day of year and OK or KO replaces the previous one.
 */
package com.elvevan.elcatalejo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.elvevan.elcatalejo.R;
import com.elvevan.elcatalejo.RssParse.Item;
import com.elvevan.elcatalejo.RssParse.XMLParser;
import com.elvevan.elcatalejo.mail.Mail;
import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.modelo.Noticia;
import com.elvevan.elcatalejo.modelo.Tipo_Noticia;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class TareasCarga {

    OperacionesBaseDatos datos;
    Mail mail;
    private Context context;
    /**
     * Kept between calls: an unrecognised tipoCarga leaves the previous list in place, which is
     * null on a new object.
     */
    private List<String> listaXML;


    public TareasCarga(Context context, OperacionesBaseDatos datos) {
        this.context = context;
        this.datos = datos;
    }

    public Void CargarTodo(String tipoCarga, Uri ruta) {

        String resultado;

        try {


            resultado = "OK";

            // Accepted values are "net" (download), "email" (mail attachment), "fichero" (bundled
            // raw file) and "manual" (file at ruta).
            if ("net".equals(tipoCarga)) {
                listaXML = CargarListaUrl();
            } else if ("email".equals(tipoCarga)) {
                listaXML = CargarListaEmail();
            } else if ("fichero".equals(tipoCarga)) {
                listaXML = CargarListaFichero(false, null);
            } else if ("manual".equals(tipoCarga)) {
                listaXML = CargarListaFichero(true, ruta);
            }

            // A null or empty list records KO without touching the stored news, so existing data
            // survives a failed fetch.
            if (listaXML != null && listaXML.size() > 0) {

                try {


                    datos.getDb().beginTransaction();

                    // The deletions run inside the transaction, so any failure that skips
                    // setTransactionSuccessful undoes them in endTransaction.
                    datos.eliminarNoticias();
                    datos.eliminarTipoNoticias();


                    for (int i = 0; i < listaXML.size(); i++) {

                        try {
                            XMLParser parse = new XMLParser();
                            // Document i takes menu[i] and urls[i]; a seventh document throws an
                            // index-out-of-bounds exception, which is caught below.
                            LinkedList<Item> noticias = parse.parse(listaXML.get(i), ConfigInicial.menu[i]);

                            String idTipoNoticias = datos.insertarTipoNoticias(new Tipo_Noticia(null, ConfigInicial.urls[i], ConfigInicial.menu[i], ""));


                            for (int j = 0; j < noticias.size(); j++) {

                                Item noticia = noticias.get(j);

                                datos.insertarNoticia(new Noticia(null,
                                        idTipoNoticias,
                                        noticia.getLink(),
                                        noticia.getTitle(),
                                        noticia.getDescripcion(),
                                        "",
                                        noticia.getFecha(),
                                        noticia.getContenido(),
                                        noticia.getCreador()));
                            }
                        } catch (Exception e) {
                            // A failing document only marks KO; the loop goes on and the other
                            // documents are still committed.
                            resultado = "KO";
                        }
                    }
                    datos.getDb().setTransactionSuccessful();

                } catch (Exception e) {
                    resultado = "KO";
                } finally {

                    datos.getDb().endTransaction();
                }


            } else {
                resultado = "KO";
            }

        } catch (Exception e) {
            resultado = "KO";

        }

        // Runs on every path, so exactly one update record remains; its date is only the day of
        // year from utilFechas, with no year.
        datos.eliminarActualizaciones();
        datos.insertarActualizaciones(new Actualizacion(null, tipoCarga, utilFechas.obtenerDiaAnno(), resultado));

        return null;
    }

    /**
     * Each feed is read line by line with no separators, so the document becomes one long string;
     * a feed that fails leaves null in its place, which CargarTodo counts as a failing document, so
     * later documents keep their indexes; when every feed fails, null is returned.
     */
    private List<String> CargarListaUrl() {

        String xmlParcial;
        String xmlTotal = "";
        List<String> auxData = new LinkedList<String>();

        for (int i = 0; i < ConfigInicial.urls.length; i++) {

            xmlParcial = "";
            try {
                URL url = new URL(ConfigInicial.urls[i]);
                DataInputStream entrada = new DataInputStream(url.openConnection().getInputStream());
                BufferedReader buffer = new BufferedReader(new InputStreamReader(entrada, StandardCharsets.UTF_8));
                String strLinea;

                while ((strLinea = buffer.readLine()) != null) {
                    xmlParcial += strLinea;
                }
                buffer.close();

                xmlTotal += xmlParcial;
                auxData.add(xmlParcial);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                auxData.add(null);
            } catch (IOException e) {
                e.printStackTrace();
                auxData.add(null);
            }

        }

        return "".equals(xmlTotal) ? null : auxData;
    }


    private List<String> CargarListaFichero(boolean manual, Uri ruta) {

        String xmlParcial;
        int from;
        int to;

        List<String> auxData = new LinkedList<String>();
        try {

            String xmlTotal = LeerFicheroZip(manual, ruta);

            // Separa el contenido en un documento por cada cabecera XML
            for (from = 0; from < xmlTotal.length(); from = to) {
                // Searching from from + 1 skips the header at from: "<?xml version=A<?xml
                // version=B" finds the next header at 15 and splits into two pieces, and the loop
                // then moves from to 15.
                to = xmlTotal.indexOf("<?xml version=", from + 1);
                if (to == -1) {
                    to = xmlTotal.length();
                }
                xmlParcial = xmlTotal.substring(from, to);
                auxData.add(xmlParcial);
            }

        } catch (Exception e) {
            // On any failure the pieces found so far, possibly none, are returned; an empty list
            // makes CargarTodo record KO.
            e.printStackTrace();
        }

        return auxData;

    }


    /**
     * Returns only the first line of the raw resource, or "" when reading fails.
     */
    private String LeerFichero() {
        String linea = "";
        try {
            //Abrimos el fichero desde la raw
            InputStream fraw = context.getResources().openRawResource(R.raw.news);
            BufferedReader brin = new BufferedReader(new InputStreamReader(fraw));
            linea = brin.readLine();
            fraw.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde recurso raw");
        }
        return linea;
    }

    private String LeerFicheroZip(boolean manual, Uri ruta) {

        String linea = "";
        InputStream fraw = null;
        try {
            //Abrimos el fichero desde la uri indicada o desde la raw
            if (manual) {
                fraw = context.getContentResolver().openInputStream(ruta);
            } else {
                fraw = context.getResources().openRawResource(R.raw.news);
            }

            //Descompresion de datos
            Compresion gm = new Compresion();

            // The whole stream is decompressed and decoded as UTF-8; on failure "" is returned,
            // which yields no documents.
            linea = new String(gm.descomprimirGZIP(fraw), "UTF-8");

            fraw.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde recurso raw");
            try {
                if (fraw != null) {
                    fraw.close();
                }
            } catch (IOException ignorada) {
            }
        }
        return linea;
    }

    private List<String> CargarListaEmail() {

        String xmlParcial;
        int from;
        int to;

        List<String> auxData = new LinkedList<String>();

        mail = new Mail(context);

        try {
            String xmlTotal = mail.RecibirMailAdjunto();

            if ("".equals(xmlTotal)) {
                // With no attachment, an empty news table is filled from the bundled file;
                // otherwise null keeps the current news and CargarTodo records KO.
                Cursor noticias = datos.obtenerNoticias();
                int filas = noticias.getCount();
                noticias.close();
                if (filas == 0) {
                    auxData = CargarListaFichero(false, null);
                } else {
                    auxData = null;
                }

            } else {
                // Separa el contenido en un documento por cada cabecera XML
                for (from = 0; from < xmlTotal.length(); from = to) {
                    to = xmlTotal.indexOf("<?xml version=", from + 1);
                    if (to == -1) {
                        to = xmlTotal.length();
                    }
                    xmlParcial = xmlTotal.substring(from, to);
                    auxData.add(xmlParcial);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        return auxData;


    }

}
