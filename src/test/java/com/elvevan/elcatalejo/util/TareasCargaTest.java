/*
 * Checks TareasCarga.CargarTodo for each source: "net" over the feeds served by Feeds, "manual"
 * from a gzip file Uri, and "fichero" with no Uri. Each run records its medio and an OK or KO
 * resultado, which the tests read back through ActualizacionContent. The tests show that a feed or
 * document that fails only marks the run KO while the others are still stored, and that a load
 * with nothing to read keeps the stored news.
 */
package com.elvevan.elcatalejo.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.elvevan.elcatalejo.Entorno;
import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.modelo.Noticia;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;
import com.elvevan.elcatalejo.ui.Content.ActualizacionContent;
import com.elvevan.elcatalejo.ui.Content.NoticiasContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubs.Feeds;

@RunWith(RobolectricTestRunner.class)
public class TareasCargaTest {

    private Context app;
    private OperacionesBaseDatos datos;

    @Before
    public void setUp() throws Exception {
        app = Entorno.nuevaApp();
        datos = Entorno.datos();
    }

    private Actualizacion actualizacion() {
        return new ActualizacionContent().obtenerActualizacion(app);
    }

    @Test
    public void laCargaDeRedGuardaLosSeisFeedsEnSusSecciones() throws Exception {
        Feeds.arrancar();

        new TareasCarga(app, datos).CargarTodo("net", null);

        assertEquals("net", actualizacion().medio);
        assertEquals("OK", actualizacion().resultado);
        // Six news types are stored, one for each feed.
        assertEquals(6, datos.obtenerTipoNoticias().getCount());
        List<Noticia> economia = new NoticiasContent().obtenerNoticiasPorMenu("Economia", app);
        assertEquals(3, economia.size());
        // Each section shows its number 3 first; the creator is checked too, so the creador field
        // survives the load.
        assertEquals("Economia red 3", economia.get(0).titulo);
        assertEquals("Redacción 3", economia.get(0).creador);
    }

    @Test
    public void unFeedQueNoSeDescargaMarcaKOYLosDemasSiguenEnSuSeccion() throws Exception {
        Feeds.arrancar();
        // The deportes feed file is moved aside so the server answers 404 for it, and it is moved
        // back in finally so later tests still find it.
        Path feed = Paths.get(System.getProperty("stubs.dir"), "feeds/www.20minutos.com/rss/deportes.xml");
        Path aparte = Files.move(feed, feed.resolveSibling("deportes.aparte"));
        try {
            new TareasCarga(app, datos).CargarTodo("net", null);
        } finally {
            Files.move(aparte, feed);
        }

        assertEquals("KO", actualizacion().resultado);
        // Deporte USA, which that feed fills, stays empty, while Ciencia and Internacional still
        // get their news.
        assertEquals(0, new NoticiasContent().obtenerNoticiasPorMenu("Deporte USA", app).size());
        assertEquals("Ciencia red 3", new NoticiasContent().obtenerNoticiasPorMenu("Ciencia", app).get(0).titulo);
        assertEquals(3, new NoticiasContent().obtenerNoticiasPorMenu("Internacional", app).size());
    }

    @Test
    public void unDocumentoQueNoSeLeeMarcaKOYLosDemasSeGuardan() throws Exception {
        File fichero = File.createTempFile("noticias", ".gz");
        // Three gzipped RSS documents; the middle one has an unmatched </b> tag, so it cannot be
        // parsed.
        Files.write(fichero.toPath(), Entorno.gzip(Entorno.rss("Uno") + "<?xml version=\"1.0\"?><rss><item><title>Dos</b></item></rss>" + Entorno.rss("Tres")));

        new TareasCarga(app, datos).CargarTodo("manual", Uri.fromFile(fichero));

        assertEquals("manual", actualizacion().medio);
        assertEquals("KO", actualizacion().resultado);
        // The first document lands in Deporte España and the third in Ciencia, while the broken
        // one leaves Deporte USA empty.
        assertEquals(1, new NoticiasContent().obtenerNoticiasPorMenu("Deporte España", app).size());
        assertEquals(0, new NoticiasContent().obtenerNoticiasPorMenu("Deporte USA", app).size());
        assertEquals("Tres", new NoticiasContent().obtenerNoticiasPorMenu("Ciencia", app).get(0).titulo);
    }

    @Test
    public void unaCargaSinDocumentosMarcaKOYConservaLasNoticias() throws Exception {
        // The bundled file is loaded first, so there are news for the failed load to keep.
        new TareasCarga(app, datos).CargarTodo("fichero", null);
        // An empty temporary file, with no gzip data and so no document to read.
        File vacio = File.createTempFile("vacio", ".gz");

        new TareasCarga(app, datos).CargarTodo("manual", Uri.fromFile(vacio));

        assertEquals("KO", actualizacion().resultado);
        // The 24 news from the fichero load are still stored after the failed manual load.
        assertEquals(24, datos.obtenerNoticias().getCount());
    }
}
