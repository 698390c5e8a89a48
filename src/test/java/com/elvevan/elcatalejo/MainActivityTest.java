package com.elvevan.elcatalejo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;
import com.elvevan.elcatalejo.ui.Content.ActualizacionContent;
import com.elvevan.elcatalejo.util.TareasCarga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.Correo;

/** The launcher: which load runs, then which screen opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private OperacionesBaseDatos datos;

    @Before
    public void setUp() throws Exception {
        Entorno.nuevaApp();
        datos = Entorno.datos();
    }

    private Intent lanzar() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity sombra = shadowOf(controller.get());
        Entorno.esperar(() -> sombra.peekNextStartedActivity() != null);
        return sombra.getNextStartedActivity();
    }

    private Actualizacion actualizacion() {
        return new ActualizacionContent().obtenerActualizacion(RuntimeEnvironment.getApplication());
    }

    @Test
    public void primeraVezSinConexionCargaElFicheroYAbreLaConfiguracion() throws Exception {
        Entorno.red(false, false);

        Intent siguiente = lanzar();

        assertEquals(ConfigInicialActivity.class.getName(), siguiente.getComponent().getClassName());
        Actualizacion act = actualizacion();
        assertEquals("fichero", act.medio);
        assertEquals("OK", act.resultado);
        Cursor tipos = datos.obtenerTipoNoticias();
        assertEquals(6, tipos.getCount());
        assertEquals(24, datos.obtenerNoticias().getCount());
    }

    @Test
    public void conConfiguracionAbreLaPantallaPrincipal() throws Exception {
        Entorno.red(false, false);
        datos.insertarConfig(new Config(null, "lector@gmail.com", "clave", 1, 1, 1, 1, 1, 1, 1));

        Intent siguiente = lanzar();

        assertEquals(com.elvevan.elcatalejo.ui.MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(datos.obtenerNoticias().getCount() > 0);
    }

    private void cuentaNautaConDatosYSinActualizarHoy() throws Exception {
        Entorno.correo("lector@nauta.cu");
        Entorno.red(false, true);
        datos.insertarConfig(new Config(null, "lector@nauta.cu", "clave", 1, 1, 1, 1, 1, 1, 1));
        datos.insertarActualizaciones(new Actualizacion(null, "net", "0", "OK"));
    }

    @Test
    public void conCuentaNautaYDatosCargaElAdjuntoDelCorreoYLoBorra() throws Exception {
        cuentaNautaConDatosYSinActualizarHoy();
        Correo.entregarActualizacion("lector@nauta.cu", Entorno.gzip(Entorno.rss("Gol", "Penalti") + Entorno.rss("Canasta")));

        lanzar();

        assertEquals("email", actualizacion().medio);
        assertEquals("OK", actualizacion().resultado);
        assertEquals(3, datos.obtenerNoticias().getCount());
        assertEquals(2, datos.obtenerTipoNoticias().getCount());
        assertEquals(0, Correo.mensajesEnBuzon("lector@nauta.cu"));
    }

    @Test
    public void sinCorreoDeActualizacionNiNoticiasCargaElFichero() throws Exception {
        cuentaNautaConDatosYSinActualizarHoy();

        lanzar();

        assertEquals("email", actualizacion().medio);
        assertEquals("OK", actualizacion().resultado);
        assertEquals(24, datos.obtenerNoticias().getCount());
    }

    @Test
    public void unCorreoDeActualizacionSinAdjuntoNoDejaEsperandoYCargaElFichero() throws Exception {
        cuentaNautaConDatosYSinActualizarHoy();
        Correo.entregarActualizacion("lector@nauta.cu", null);

        lanzar();

        assertEquals("email", actualizacion().medio);
        assertEquals(24, datos.obtenerNoticias().getCount());
        assertEquals(0, Correo.mensajesEnBuzon("lector@nauta.cu"));
    }

    @Test
    public void sinCorreoDeActualizacionLasNoticiasSeConservan() throws Exception {
        cuentaNautaConDatosYSinActualizarHoy();
        new TareasCarga(RuntimeEnvironment.getApplication(), datos).CargarTodo("fichero", null);

        lanzar();

        assertEquals("KO", actualizacion().resultado);
        assertEquals(24, datos.obtenerNoticias().getCount());
    }
}
