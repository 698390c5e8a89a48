/*
 * Launch screen that decides, on a worker thread, where news should be loaded from, then routes to
 * either the main UI or the initial setup. CargarBBDD checks for a saved configuration and the
 * connection type, then picks "net", "email" or "fichero" for TareasCarga. It also records in
 * inicio whether a configuration exists. The result goes back through progressHandler, which runs
 * cargarApp on the main thread and dismisses the dialog.
 */
package com.elvevan.elcatalejo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;
import com.elvevan.elcatalejo.ui.Content.ActualizacionContent;
import com.elvevan.elcatalejo.ui.Content.ConfigContent;
import com.elvevan.elcatalejo.util.Conexion;
import com.elvevan.elcatalejo.util.TareasCarga;
import com.elvevan.elcatalejo.util.utilFechas;

public class MainActivity extends AppCompatActivity {

    OperacionesBaseDatos datos;
    private ProgressDialog progressDialog;
    /**
     * Set to "1" when a saved configuration exists and "2" when not; cargarApp reads it after the
     * loading thread has set it.
     */
    String inicio = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_inicio);
        loadData();
    }

    /**
     * True only if Actualizar allows a load and today's weekday name from utilFechas matches a day
     * flagged 1 in the saved Config. For example, on "Martes" with martes set to 1, the result
     * depends on Actualizar alone.
     */
    private boolean MeTocaRecibirMail() {
        ConfigContent cc = new ConfigContent();
        Config config = cc.obtenerConfig(getApplicationContext());
        String diaSemana = utilFechas.obtenerDiaSemana();

        return  Actualizar() &&
                ((config.domingo == 1 && diaSemana.equals("Domingo")) ||
                (config.lunes == 1 && diaSemana.equals("Lunes")) ||
                (config.martes == 1 && diaSemana.equals("Martes")) ||
                (config.miercoles == 1 && diaSemana.equals("Miércoles")) ||
                (config.jueves == 1 && diaSemana.equals("Jueves")) ||
                (config.viernes == 1 && diaSemana.equals("Viernes")) ||
                (config.sabado == 1 && diaSemana.equals("Sábado")));
    }

    /**
     * Asks for a new load unless the stored update is from today, ended "OK" and did not come from
     * the file. For example, a record dated today with resultado "OK" and medio "email" gives
     * false.
     */
    private boolean Actualizar() {
        ActualizacionContent aC = new ActualizacionContent();
        Actualizacion act = aC.obtenerActualizacion(getApplicationContext());

        return (!act.fecha.equals(utilFechas.obtenerDiaAnno()) || !act.resultado.equals("OK") || act.medio.equals("fichero"));
    }

    private void loadData() {
        progressDialog = ProgressDialog.show(MainActivity.this, "", "Por favor espere mientras se cargan los datos...", true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = progressHandler.obtainMessage();
                msg.obj = CargarBBDD();
                progressHandler.sendMessage(msg);
            }
        }).start();
    }

    private boolean CargarBBDD() {
        final Conexion conx = new Conexion();
        datos = OperacionesBaseDatos.obtenerInstancia(getApplicationContext());
        TareasCarga tc = new TareasCarga(MainActivity.this, datos);
        final ConfigContent cc = new ConfigContent();

        if(contar(datos.obtenerConfig())>0) {
            inicio = "1";

            // Wi-Fi always loads from the network. Mobile data does too, unless the saved address
            // contains the domain checked here; then data only allows the email route on a chosen
            // day.
            if(conx.conectadoWifi(MainActivity.this) || (!(cc.obtenerConfig(MainActivity.this).email.contains("@nauta.cu")) && conx.conectadoDatos(MainActivity.this))) {//si wi-fi o datos sin cuenta Nauta
                tc.CargarTodo("net", null);
            } else {
                if(conx.conectadoDatos(MainActivity.this) && MeTocaRecibirMail()) {//si hay datos
                    tc.CargarTodo("email", null);
                } else {
                    // Falls back to the file only when no news are stored, so existing news are
                    // kept when no remote source applies.
                    if(contar(datos.obtenerNoticias())==0) {
                        tc.CargarTodo("fichero", null);
                    }
                }
            }
        } else {
            inicio = "2";
            // Without a saved configuration only Wi-Fi allows a network load, and the email route
            // is not tried.
            if(conx.conectadoWifi(MainActivity.this)) {
                tc.CargarTodo("net", null);
            } else {
                if(contar(datos.obtenerNoticias())==0) {
                    tc.CargarTodo("fichero", null);
                }
            }
        }
        return true;
    }

    /**
     * Closes the cursor once it is counted, so callers can pass fresh query cursors inline.
     */
    private int contar(Cursor c) {
        int filas = c.getCount();
        c.close();
        return filas;
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     * CargarBBDD returns true on every path, so cargarApp is reached whenever the loading thread
     * finishes.
     */
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((Boolean)msg.obj) {
                cargarApp();
            }
            progressDialog.dismiss();
        }
    };

    private void cargarApp() {
        Intent itemintent;

        if(inicio.equals("1")) {
            itemintent = new Intent(getApplicationContext(), com.elvevan.elcatalejo.ui.MainActivity.class);
            finish();
        }else {
            itemintent = new Intent(getApplicationContext(), ConfigInicialActivity.class);
            finish();
        }

        try {
            startActivity(itemintent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
