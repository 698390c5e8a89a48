/*
 * The start, not a test: runs the app as its user would, under Robolectric (its host here). It
 * brings the stand-ins up, starts the launcher on a Wi-Fi connection with no stored settings, lets
 * it load and route, prints each screen it reaches with its texts, writes a PNG of each under
 * target/pantallas/, and stops the stand-ins.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.elcatalejo.Entorno;
import com.elvevan.elcatalejo.MainActivity;
import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;
import com.elvevan.elcatalejo.ui.Content.ActualizacionContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Feeds.arrancar();
        Correo.arrancar();
        try {
            Entorno.red(true, false);
            Activity lanzador = Robolectric.buildActivity(MainActivity.class).setup().get();
            mostrar("1-inicio", ShadowDialog.getLatestDialog().getWindow().getDecorView());
            Entorno.esperar(() -> shadowOf(lanzador).peekNextStartedActivity() != null);
            // Robolectric only records the activity that the launcher starts and does not run it,
            // unlike Android, so the next screen is taken from that intent and built here by hand.
            Intent siguiente = shadowOf(lanzador).getNextStartedActivity();
            Actualizacion carga = new ActualizacionContent().obtenerActualizacion(lanzador);
            System.out.println("== carga: " + carga.medio + " " + carga.resultado + ", "
                    + OperacionesBaseDatos.obtenerInstancia(lanzador).obtenerNoticias().getCount() + " noticias");
            Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
            Activity pantalla = Robolectric.buildActivity(clase, siguiente).setup().get();
            mostrar("2-" + clase.getSimpleName(), pantalla.getWindow().getDecorView());
        } finally {
            Feeds.parar();
            Correo.parar();
        }
    }

    private static void mostrar(String nombre, View raiz) throws Exception {
        System.out.println("== " + nombre);
        textos(raiz);
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        File fichero = new File("target/pantallas", nombre + ".png");
        fichero.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("   (" + fichero + ")");
    }

    private static void textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            String valor = texto.getText().length() > 0 ? texto.getText().toString() : "[" + texto.getHint() + "]";
            System.out.println("   " + valor + (vista.isEnabled() ? "" : " (desactivado)"));
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
