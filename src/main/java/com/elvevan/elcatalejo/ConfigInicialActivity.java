/*
 * Collects an email address, a password and a choice of weekdays, checks the address as it is
 * typed, and on accept mails the choices from a worker thread before saving them. The accept
 * handler builds a Config from the fields and hands it to Mail. Only after a successful send does
 * it store the Config through OperacionesBaseDatos and open the main screen. Cancel skips saving
 * and opens the main screen directly. Tapping a weekday box or the surrounding area only hides the
 * soft keyboard.
 */
package com.elvevan.elcatalejo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.elcatalejo.mail.Mail;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

/**
 * The view fields below are looked up once in onCreate and then read by the click handlers.
 */
public class ConfigInicialActivity extends AppCompatActivity {
    private Button btnAceptar;
    private Button btnCancelar;

    private TextInputLayout tilCorreo;
    private TextInputLayout tilPass;

    private EditText txtMail;
    private EditText txtPass;
    /**
     * Seven weekday boxes, Monday to Sunday, each turned into a 1 or 0 flag in Config.
     */
    private CheckBox chL;
    private CheckBox chM;
    private CheckBox chX;
    private CheckBox chJ;
    private CheckBox chV;
    private CheckBox chS;
    private CheckBox chD;

    private TextView textIntro;
    private View vi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        btnAceptar = (Button) findViewById(R.id.boton_aceptar);
        btnCancelar = (Button) findViewById(R.id.boton_cancelar);
        tilCorreo = (TextInputLayout) findViewById(R.id.til_correo);
        tilPass = (TextInputLayout) findViewById(R.id.til_pass);
        txtMail = (EditText)findViewById(R.id.campo_correo);
        txtPass = (EditText) findViewById(R.id.campo_pass);
        chL = (CheckBox) findViewById(R.id.campo_lunes);
        chM = (CheckBox) findViewById(R.id.campo_martes);
        chX = (CheckBox) findViewById(R.id.campo_miercoles);
        chJ = (CheckBox) findViewById(R.id.campo_jueves);
        chV = (CheckBox) findViewById(R.id.campo_viernes);
        chS = (CheckBox) findViewById(R.id.campo_sabado);
        chD = (CheckBox) findViewById(R.id.campo_domingo);
        textIntro = (TextView) findViewById(R.id.textIntro);

        // Validating on every keystroke keeps the error under the field up to date; the returned
        // boolean is ignored here, and only the error text matters.
        txtMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                esCorreoValido(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperacionesBaseDatos bd = OperacionesBaseDatos.obtenerInstancia(getApplicationContext());
                // Both conditions must hold: the address must match the pattern and the password
                // must be non-empty. Otherwise the click only refreshes the address error through
                // esCorreoValido.
                if(esCorreoValido(txtMail.getText().toString()) && !txtPass.getText().toString().equals("")){
                    // Each checked box becomes 1 and each unchecked one 0. For example, ticking
                    // only Monday and Friday gives 1,0,0,0,1,0,0 in Monday-to-Sunday order.
                    Config config = new Config(null,
                            txtMail.getText().toString(),
                            txtPass.getText().toString(),
                            chL.isChecked() ? 1:0,
                            chM.isChecked() ? 1:0,
                            chX.isChecked() ? 1:0,
                            chJ.isChecked() ? 1:0,
                            chV.isChecked() ? 1:0,
                            chS.isChecked() ? 1:0,
                            chD.isChecked() ? 1:0);

                    final Mail mail = new Mail(config.email, config.pass);
                    // Mail busy-waits on the send, so it runs on a worker thread while a dialog
                    // keeps the screen as it is; the result is handled back on the UI thread.
                    final ProgressDialog progressDialog = ProgressDialog.show(ConfigInicialActivity.this, "", "Por favor espere mientras se envía la configuración...", true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The send result is held in a final local so the UI-thread runnable
                            // below can read it.
                            final boolean enviado = mail.EnviarConfiguracion(config);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if(enviado){
                                        // The configuration is stored only after the server
                                        // accepted it, so a failed send leaves nothing saved and
                                        // accept can simply be tried again.
                                        bd.insertarConfig(config);
                                        cargarApp();
                                    } else {
                                        textIntro.setText("No se pudo conectar con el servidor, asegurese de haber introducido un email y contraseña validos." +
                                                " Le recordamos que debe tener activos los Datos Móviles.");
                                        textIntro.setTextColor(Color.RED);
                                        // After a failure, cancel is enabled so the user can move
                                        // on without a saved configuration.
                                        btnCancelar.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarApp();
            }
        });

        chL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        chM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        chX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        chJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        chV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        chS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        chD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        findViewById(R.id.area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });
    }

    /**
     * Opens the main UI screen and finishes this one so Back does not return to setup; a failure
     * to start it is only logged.
     */
    private void cargarApp() {
        Intent itemintent = new Intent(getApplicationContext(), com.elvevan.elcatalejo.ui.MainActivity.class);

        try {
            startActivity(itemintent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the window token of the area view, so the keyboard is hidden whichever field holds
     * focus.
     */
    private void hideTeclado() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.area).getWindowToken(), 0);
    }

    /**
     * Also sets or clears the error on the address layout, so each call both validates and updates
     * the screen. An empty string fails the pattern.
     */
    private boolean esCorreoValido(String correo) {
        boolean ok=true;

        if(!Patterns.EMAIL_ADDRESS.matcher(correo).matches()) {
            tilCorreo.setError("Correo electrónico inválido");
            ok=false;
        } else tilCorreo.setError(null);
        return ok;
    }
}
