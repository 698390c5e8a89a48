/*
 * Shows a form for an email address, a password and seven weekday checkboxes, and sends the
 * resulting configuration by mail before storing it. The email field is checked against
 * Patterns.EMAIL_ADDRESS on every keystroke, and the same check gates the accept button along with
 * a non-empty password. The send runs on a worker thread. Its result is posted back to the UI
 * thread, where the stored configuration is replaced inside a database transaction only if the
 * send succeeded. Both leaving paths go through Salir, which restores the activity's floating
 * button, title and logo and swaps in the "Portada" list.
 */
package com.elvevan.elcatalejo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevan.elcatalejo.R;
import com.elvevan.elcatalejo.mail.Mail;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

public class ConfigFragment extends Fragment {

    private View vi;
    private Button btnAceptar,btnCancelar;
    private TextInputLayout tilCorreo,tilPass;
    private EditText txtMail,txtPass;
    /**
     * Bound to the campo_lunes … campo_domingo views in that order, and passed to Config in the
     * same order.
     */
    private CheckBox chL,chM,chX,chJ,chV,chS,chD;
    private TextView textIntro;

    public ConfigFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_config, container, false);

        btnAceptar = (Button) vi.findViewById(R.id.boton_aceptar);
        btnCancelar = (Button) vi.findViewById(R.id.boton_cancelar);
        tilCorreo = (TextInputLayout) vi.findViewById(R.id.til_correo);
        tilPass = (TextInputLayout) vi.findViewById(R.id.til_pass);
        txtMail = (EditText) vi.findViewById(R.id.campo_correo);
        txtPass = (EditText) vi.findViewById(R.id.campo_pass);
        chL = (CheckBox) vi.findViewById(R.id.campo_lunes);
        chM = (CheckBox) vi.findViewById(R.id.campo_martes);
        chX = (CheckBox) vi.findViewById(R.id.campo_miercoles);
        chJ = (CheckBox) vi.findViewById(R.id.campo_jueves);
        chV = (CheckBox) vi.findViewById(R.id.campo_viernes);
        chS = (CheckBox) vi.findViewById(R.id.campo_sabado);
        chD = (CheckBox) vi.findViewById(R.id.campo_domingo);
        textIntro = (TextView) vi.findViewById(R.id.textIntro);

        txtMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only to show or clear the field's error as the user types; the returned
                // flag is not used here.
                esCorreoValido(String.valueOf(s));
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Context context = getContext();
                OperacionesBaseDatos bd = OperacionesBaseDatos.obtenerInstancia(context);
                // If either condition fails, nothing is sent or stored: a bad email shows its
                // field error, and an empty password leaves the form as it is with no message.
                if (esCorreoValido(txtMail.getText().toString()) && !txtPass.getText().toString().equals("")){
                    // Each checked box becomes 1 and each unchecked box 0; for example, with only
                    // Monday and Friday ticked, the day arguments are 1,0,0,0,1,0,0.
                    Config config = new Config(null,
                            txtMail.getText().toString(),
                            txtPass.getText().toString(),
                            (chL.isChecked()) ? 1 : 0,
                            (chM.isChecked()) ? 1 : 0,
                            (chX.isChecked()) ? 1 : 0,
                            (chJ.isChecked()) ? 1 : 0,
                            (chV.isChecked()) ? 1 : 0,
                            (chS.isChecked()) ? 1 : 0,
                            (chD.isChecked()) ? 1 : 0);
                    final Mail mail = new Mail(config.email, config.pass);
                    // Mail busy-waits on the send, so it runs on a worker thread while a dialog
                    // keeps the screen as it is; the result is handled back on the UI thread.
                    final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Por favor espere mientras se envía la configuración...", true);
                    // The Config, Mail and dialog are captured by the runnables, so the worker
                    // thread reads the values taken at click time, not later edits.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored in a final local so the runnable posted to the UI thread can
                            // read it.
                            final boolean enviado = mail.EnviarConfiguracion(config);
                            // Posting through the clicked view returns to the UI thread, which the
                            // dialog, textIntro and the fragment transaction in Salir require.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Dismissed before branching so the dialog goes away on both
                                    // success and failure.
                                    progressDialog.dismiss();
                                    try {
                                        // The transaction is opened after sending. If storing
                                        // throws, endTransaction in finally discards the changes,
                                        // so the previously stored configuration stays in place.
                                        bd.getDb().beginTransaction();
                                        // The configuration is only stored once it has been sent
                                        // successfully
                                        if (enviado){
                                            // Removal and insertion share one transaction, so
                                            // neither is kept unless setTransactionSuccessful is
                                            // reached after both.
                                            bd.eliminarConfig();
                                            bd.insertarConfig(config);
                                            bd.getDb().setTransactionSuccessful();
                                            // Called before the finally block ends the
                                            // transaction; the transaction is already marked
                                            // successful, so leaving the screen does not undo the
                                            // write.
                                            Salir();
                                        } else {
                                            // On failure, the user stays on the form with the
                                            // message in red so they can correct the data and
                                            // retry. No row is touched because the transaction is
                                            // never marked successful.
                                            textIntro.setText("No se pudo conectar con el servidor, asegurese de haber introducido un email y contraseña validos. Le recordamos que debe tener activos los Datos Móviles.");
                                            textIntro.setTextColor(Color.RED);
                                        }
                                    } finally {
                                        bd.getDb().endTransaction();
                                    }
                                }
                            });
                        }
                    }).start();

                }
            }
        });

        // Leaves without validating, sending or storing anything.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Salir();
            }
        });
        // Each checkbox and the background view hide the soft keyboard, so ticking a day after
        // typing in a text field dismisses it.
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
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTeclado();
            }
        });

        return vi;
    }

    /**
     * Needs the fragment attached and its view created, since both getActivity() and getView() are
     * dereferenced.
     */
    private void hideTeclado(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Returns true only when the whole string matches the pattern, clearing the error. Otherwise
     * it sets the error and returns false; for example, "user@" or an empty string fails.
     */
    private boolean esCorreoValido(String correo) {
        boolean isValid = false;
        if (!Patterns.EMAIL_ADDRESS.matcher(correo).matches()) {
            tilCorreo.setError("Correo electrónico inválido");
        } else {
            isValid = true;
            tilCorreo.setError(null);
        }
        return isValid;
    }

    /**
     * Assumes the host is an AppCompatActivity with a view R.id.fab and a support action bar;
     * otherwise the casts or calls throw.
     */
    private void Salir(){
        hideTeclado();
        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        Bundle bundl = new Bundle();
        android.support.design.widget.FloatingActionButton fab = (android.support.design.widget.FloatingActionButton) ((AppCompatActivity) getActivity()).findViewById(R.id.fab);
        fab.show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("  Portada");
        // The logo bitmap is decoded from resources on each exit.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.mportada);
        Drawable d = new BitmapDrawable(getResources(), b);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setLogo(d);
        String idMenu = "Portada";
        Fragment fragment = new ItemListFragment();
        bundl.putString("idMenu", idMenu);
        fragment.setArguments(bundl);
        // Replaces whatever is in first_container with the list fragment, keyed by idMenu
        // "Portada"; commit schedules the change rather than applying it at once.
        fragmentManager.beginTransaction().replace(R.id.first_container, fragment).commit();
    }
}
