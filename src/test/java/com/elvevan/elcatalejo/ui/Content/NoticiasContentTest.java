/*
 * Each test starts from a new app whose store is filled by a "fichero" load. It then reads that
 * store back through NoticiasContent and ConfigContent. The counts asserted, 18 front-page news
 * over six types and four per filled section, come from the bundled file that load reads.
 */
package com.elvevan.elcatalejo.ui.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvevan.elcatalejo.Entorno;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.modelo.Noticia;
import com.elvevan.elcatalejo.util.TareasCarga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reading back the news of a real load of the bundled file, and the stored settings. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasContentTest {

    private Context app;
    /**
     * JUnit builds a new test instance for every test method, so this object is fresh in each
     * test.
     */
    private NoticiasContent nc = new NoticiasContent();

    @Before
    public void setUp() throws Exception {
        app = Entorno.nuevaApp();
        // The "fichero" load with a null Uri fills the store each test reads; TareasCargaTest
        // finds 24 news after the same call.
        new TareasCarga(app, Entorno.datos()).CargarTodo("fichero", null);
    }

    @Test
    public void laPortadaTieneTresNoticiasDeCadaTipoOrdenadasPorTitulo() {
        List<Noticia> portada = nc.obtenerNoticiasPortada(app);

        // 18 is six news types times three news each, which the loop checks together with the
        // title order.
        assertEquals(18, portada.size());
        Map<String, Integer> porTipo = new HashMap<>();
        for (int i = 0; i < portada.size(); i++) {
            porTipo.merge(portada.get(i).id_t_news, 1, Integer::sum);
            if (i > 0) {
                // Consecutive titles must never decrease in String order, so the whole front page
                // is one list sorted by title, not grouped by type.
                assertTrue(portada.get(i - 1).titulo.compareTo(portada.get(i).titulo) <= 0);
            }
        }
        assertEquals(6, porTipo.size());
        assertTrue(porTipo.values().stream().allMatch(n -> n == 3));
    }

    @Test
    public void unaSeccionDaSusNoticias() {
        List<Noticia> ciencia = nc.obtenerNoticiasPorMenu("Ciencia", app);

        // All four Ciencia news come from the file; Sucesos is not filled by that load and gives
        // an empty list, not null.
        assertEquals(4, ciencia.size());
        for (Noticia n : ciencia) {
            assertTrue(n.titulo.startsWith("Ciencia fichero"));
        }
        assertEquals(0, nc.obtenerNoticiasPorMenu("Sucesos", app).size());
    }

    @Test
    public void laBusquedaEncuentraNoticiasPorSuContenido() {
        // The query ends in two spaces and "..."; four news are still found, and the first of them
        // has "sobre economia" in its contenido.
        List<Noticia> encontradas = nc.obtenerNoticiasBusqueda("sobre economia  ...", app);

        assertEquals(4, encontradas.size());
        assertTrue(encontradas.get(0).contenido.contains("sobre economia"));
        assertEquals(0, nc.obtenerNoticiasBusqueda("terremoto  ...", app).size());
    }

    @Test
    public void unaNoticiaSeLeePorSuId() {
        // Index 1 takes a news that is not the first of Cultura, so a lookup that just returned
        // the first row would fail.
        Noticia elegida = nc.obtenerNoticiasPorMenu("Cultura", app).get(1);

        Noticia leida = nc.obtenerNoticiaByID(elegida.id, app);

        assertEquals(elegida.titulo, leida.titulo);
        assertEquals(elegida.link, leida.link);
        assertEquals(elegida.fecha, leida.fecha);
        assertEquals(elegida.creador, leida.creador);
        assertEquals(elegida.contenido, leida.contenido);
    }

    @Test
    public void laConfiguracionGuardadaSeLeeIgual() {
        // The id is null here, yet the config read back has an id starting with CON-, so one is
        // assigned when it is inserted; the seven ints after the password come back as lunes
        // through domingo.
        Entorno.datos().insertarConfig(new Config(null, "lector@nauta.cu", "clave", 1, 0, 1, 0, 0, 0, 1));

        Config config = new ConfigContent().obtenerConfig(app);

        assertTrue(config.id.startsWith("CON-"));
        assertEquals("lector@nauta.cu", config.email);
        assertEquals("clave", config.pass);
        assertEquals(1, config.lunes);
        assertEquals(0, config.martes);
        assertEquals(1, config.miercoles);
        assertEquals(1, config.domingo);

        // The changed object keeps its id, so actualizarConfig updates that row, and a fresh read
        // shows the new email.
        config.email = "otro@nauta.cu";
        assertTrue(Entorno.datos().actualizarConfig(config));
        assertEquals("otro@nauta.cu", new ConfigContent().obtenerConfig(app).email);
    }
}
