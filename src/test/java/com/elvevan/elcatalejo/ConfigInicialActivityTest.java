package com.elvevan.elcatalejo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;
import com.elvevan.elcatalejo.ui.Content.ConfigContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jakarta.mail.internet.MimeMessage;

import stubs.Correo;

/** The first-run setup screen, mailing its settings through the SMTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigInicialActivityTest {

    private OperacionesBaseDatos datos;
    private ConfigInicialActivity activity;

    @Before
    public void setUp() throws Exception {
        Entorno.nuevaApp();
        datos = Entorno.datos();
        Entorno.correo("lector@gmail.com");
        activity = Robolectric.buildActivity(ConfigInicialActivity.class).setup().get();
    }

    private void aceptar(String correo, String pass) {
        ((EditText) activity.findViewById(R.id.campo_correo)).setText(correo);
        ((EditText) activity.findViewById(R.id.campo_pass)).setText(pass);
        ((CheckBox) activity.findViewById(R.id.campo_lunes)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.campo_sabado)).setChecked(true);
        activity.findViewById(R.id.boton_aceptar).performClick();
    }

    @Test
    public void aceptarEnviaLaConfiguracionYLaGuarda() throws Exception {
        aceptar("lector@gmail.com", "clave");
        // The click returns at once: the send runs on a worker thread behind the dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        Entorno.esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        MimeMessage[] recibidos = Correo.smtp.getReceivedMessages();
        assertEquals(1, recibidos.length);
        assertEquals("update@news-service.example", recibidos[0].getAllRecipients()[0].toString());
        assertEquals("Config", recibidos[0].getSubject());
        assertEquals("lector@gmail.com|1|0|0|0|0|1|0", new String(recibidos[0].getRawInputStream().readAllBytes()).trim());
        Config config = new ConfigContent().obtenerConfig(activity);
        assertEquals("lector@gmail.com", config.email);
        assertEquals(1, config.sabado);
        assertEquals(com.elvevan.elcatalejo.ui.MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unEnvioFallidoNoGuardaYPermiteOmitir() throws Exception {
        assertFalse(activity.findViewById(R.id.boton_cancelar).isEnabled());

        aceptar("lector@gmail.com", "otra");
        Entorno.esperar(() -> activity.findViewById(R.id.boton_cancelar).isEnabled());

        TextView intro = activity.findViewById(R.id.textIntro);
        assertEquals(Color.RED, intro.getCurrentTextColor());
        assertTrue(intro.getText().toString().startsWith("No se pudo conectar"));
        assertEquals(0, datos.obtenerConfig().getCount());
        assertTrue(activity.findViewById(R.id.boton_cancelar).isEnabled());

        activity.findViewById(R.id.boton_cancelar).performClick();
        assertEquals(com.elvevan.elcatalejo.ui.MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, datos.obtenerConfig().getCount());
    }

    @Test
    public void unCorreoInvalidoMuestraElErrorYNoEnvia() {
        aceptar("lector-sin-arroba", "clave");

        assertEquals("Correo electrónico inválido", ((TextInputLayout) activity.findViewById(R.id.til_correo)).getError());
        assertEquals(0, Correo.smtp.getReceivedMessages().length);
        assertEquals(0, datos.obtenerConfig().getCount());

        ((EditText) activity.findViewById(R.id.campo_correo)).setText("lector@gmail.com");
        assertNull(((TextInputLayout) activity.findViewById(R.id.til_correo)).getError());
    }
}
