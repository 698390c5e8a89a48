/*
 * Drives MainActivity through Robolectric over a store filled by a "fichero" load. The tests cover
 * menu choices, the search view, the dialog of a news, the floating button's file pick, and the
 * Configuración and Contacto forms, whose sent mail is read from Correo.smtp. Helpers pick a menu
 * item by its title, read the fragment in R.id.first_container, and type or click in that
 * fragment's view. The helpers that choose or click idle the main looper afterwards, so the
 * assertions see the work those actions posted.
 */
package com.elvevan.elcatalejo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.elcatalejo.Entorno;
import com.elvevan.elcatalejo.R;
import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;
import com.elvevan.elcatalejo.ui.Content.ActualizacionContent;
import com.elvevan.elcatalejo.ui.Content.ConfigContent;
import com.elvevan.elcatalejo.util.TareasCarga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;
import stubs.Correo;

/** The main screen over news stored by a real load of the bundled file. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private OperacionesBaseDatos datos;
    private MainActivity activity;
    /**
     * The menu the tests choose from; setUp fills it through the activity's own
     * onCreateOptionsMenu.
     */
    private RoboMenu menu;

    @Before
    public void setUp() throws Exception {
        Context app = Entorno.nuevaApp();
        datos = Entorno.datos();
        new TareasCarga(app, datos).CargarTodo("fichero", null);
        // setup() takes the activity through create, start and resume, so the front page is
        // already showing when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    /**
     * Matches the item by its exact title, passes it to onOptionsItemSelected and idles the looper
     * so the screen change is applied; an unknown title fails the test with that title as the
     * message.
     */
    private MenuItem elegir(String titulo) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(titulo)) {
                activity.onOptionsItemSelected(menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return menu.getItem(i);
            }
        }
        throw new AssertionError(titulo);
    }

    /**
     * The screens replace one another as fragments in this container, so each call reads whatever
     * is showing now.
     */
    private Fragment actual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.first_container);
    }

    private ListFragment lista() {
        return (ListFragment) actual();
    }

    /**
     * Each adapter row is a Map, and its "titulo" entry holds the shown title.
     */
    private String titulo(int fila) {
        return ((Map<?, ?>) lista().getListAdapter().getItem(fila)).get("titulo").toString();
    }

    private void escribir(int id, String texto) {
        ((EditText) actual().getView().findViewById(id)).setText(texto);
    }

    /**
     * Idling after the click lets a click that swaps the fragment or opens a dialog finish before
     * the next assertion.
     */
    private void pulsar(int id) {
        actual().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The front-page state: the title with two leading spaces, the floating button visible and 18
     * rows; the form tests end with it to show they returned there.
     */
    private void assertPortada() {
        assertEquals("  Portada", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(18, lista().getListAdapter().getCount());
    }

    @Test
    public void muestraLaPortadaUnaSeccionUnaBusquedaYUnaNoticia() {
        assertPortada();
        assertEquals("Ciencia fichero 2", titulo(0));

        elegir("Economia");
        assertEquals("  Economia", activity.getSupportActionBar().getTitle());
        assertEquals(4, lista().getListAdapter().getCount());
        assertEquals("Economia fichero 4", titulo(0));

        // elegir returns the chosen item, whose action view is the SearchView; setQuery with
        // submit true fires the query submit, and the idle lets the result list replace the
        // section.
        SearchView buscador = (SearchView) menu.findItem(elegir("Buscar").getItemId()).getActionView();
        buscador.setQuery("sobre artes", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, lista().getListAdapter().getCount());
        assertTrue(titulo(0).startsWith("Cultura fichero"));

        // Clicking position 2 with a null view runs the list's item click handler, which opens a
        // dialog; ShadowDialog returns the most recently shown one.
        lista().getListView().performItemClick(null, 2, 0);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        String texto = ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
        // The dialog message carries the row's content, creator and link together.
        assertTrue(texto, texto.contains("Texto 2 sobre artes desde fichero."));
        assertTrue(texto, texto.contains("Redacción 2"));
        assertTrue(texto, texto.contains("https://www.20minutos.com/noticia/artes-2"));
    }

    @Test
    public void elBotonFlotanteCargaElFicheroElegido() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // The floating button starts an ACTION_OPEN_DOCUMENT request for a result; the shadow
        // records the request, and no picker opens.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pedido.getAction());

        File fichero = File.createTempFile("elegido", ".gz");
        // The file holds two gzipped RSS documents; after the load the list shows three rows, with
        // Cometa first.
        Files.write(fichero.toPath(), Entorno.gzip(Entorno.rss("Marea", "Ola") + Entorno.rss("Cometa")));
        // Hands back the temporary file's Uri as a RESULT_OK answer to that same request, the way
        // a picker would; the idle lets the load run and the list refresh.
        shadowOf(activity).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fichero)));
        shadowOf(Looper.getMainLooper()).idle();

        Actualizacion act = new ActualizacionContent().obtenerActualizacion(activity);
        assertEquals("manual", act.medio);
        assertEquals("OK", act.resultado);
        // Only the file's three news are listed, none of the eighteen shown before the load.
        assertEquals(3, lista().getListAdapter().getCount());
        assertEquals("Cometa", titulo(0));
    }

    @Test
    public void laConfiguracionSustituyeLaGuardadaYVuelveALaPortada() throws Exception {
        Entorno.correo("nuevo@nauta.cu");
        // An earlier config that the form must replace; afterwards exactly one row is stored,
        // holding the new email.
        datos.insertarConfig(new Config(null, "viejo@gmail.com", "x", 0, 0, 0, 0, 0, 0, 0));

        elegir("Configuración");
        // The floating button is hidden while the Configuración form is showing.
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        escribir(R.id.campo_correo, "nuevo@nauta.cu");
        escribir(R.id.campo_pass, "clave");
        // Turns on Friday, which is the fifth flag in the mailed line below.
        pulsar(R.id.campo_viernes);
        pulsar(R.id.boton_aceptar);
        // A dialog is showing right after Aceptar, and the list fragment returns only later, so
        // the test polls with Entorno.esperar instead of one idle.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Entorno.esperar(() -> actual() instanceof ItemListFragment);

        MimeMessage[] recibidos = Correo.smtp.getReceivedMessages();
        assertEquals(1, recibidos.length);
        assertEquals("Config", recibidos[0].getSubject());
        // The body is the email followed by seven 0 or 1 weekday flags joined by "|", Monday
        // first; only viernes is 1.
        assertEquals("nuevo@nauta.cu|0|0|0|0|1|0|0", new String(recibidos[0].getRawInputStream().readAllBytes()).trim());
        // A single config row means the old one was replaced, not joined by a second row.
        assertEquals(1, datos.obtenerConfig().getCount());
        assertEquals("nuevo@nauta.cu", new ConfigContent().obtenerConfig(activity).email);
        assertPortada();
    }

    @Test
    public void cancelarLaConfiguracionNoCambiaNada() {
        datos.insertarConfig(new Config(null, "viejo@gmail.com", "x", 0, 0, 0, 0, 0, 0, 0));

        elegir("Configuración");
        escribir(R.id.campo_correo, "otro@gmail.com");
        // Cancel keeps the stored email unchanged and goes back to the front page.
        pulsar(R.id.boton_cancelar);

        assertEquals("viejo@gmail.com", new ConfigContent().obtenerConfig(activity).email);
        assertPortada();
    }

    @Test
    public void elContactoEnviaAsuntoYMensaje() throws Exception {
        Entorno.correo("lector@gmail.com");
        datos.insertarConfig(new Config(null, "lector@gmail.com", "clave", 0, 0, 0, 0, 0, 0, 0));

        elegir("Contacto");
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        escribir(R.id.campo_asunto, "Sugerencia");
        escribir(R.id.campo_mensaje, "Mas noticias de ciencia");
        pulsar(R.id.boton_enviar);

        MimeMessage[] recibidos = Correo.smtp.getReceivedMessages();
        assertEquals(1, recibidos.length);
        assertEquals("Sugerencia", recibidos[0].getSubject());
        // The sender is the email of the stored config.
        assertEquals("lector@gmail.com", recibidos[0].getFrom()[0].toString());
        assertEquals("Mas noticias de ciencia", new String(recibidos[0].getRawInputStream().readAllBytes()).trim());
        assertPortada();
    }

    @Test
    public void unAsuntoDemasiadoLargoMuestraElErrorYNoEnvia() throws Exception {
        Entorno.correo();

        elegir("Contacto");
        // A 31-character subject gets the length error, while the message field gets none and no
        // mail is sent.
        escribir(R.id.campo_asunto, "1234567890123456789012345678901");
        escribir(R.id.campo_mensaje, "Hola");
        pulsar(R.id.boton_enviar);

        TextInputLayout asunto = actual().getView().findViewById(R.id.til_asunto);
        assertEquals("ha superado el maximo de caracteres", asunto.getError());
        assertNull(((TextInputLayout) actual().getView().findViewById(R.id.til_mensaje)).getError());
        assertEquals(0, Correo.smtp.getReceivedMessages().length);

        // With an empty subject the form stays on ContactoFragment, so sending does not go ahead
        // in that case either.
        escribir(R.id.campo_asunto, "");
        pulsar(R.id.boton_enviar);
        assertTrue(actual() instanceof ContactoFragment);
    }
}
