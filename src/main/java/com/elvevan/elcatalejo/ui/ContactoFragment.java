/*
 * Shows a contact form with a subject and a message and sends them by mail. Sending requires both
 * fields to be non-empty. It then checks length limits of 30 and 200 characters, showing errors on
 * the TextInputLayouts. Typing in a field clears that field's error. Unlike the configuration
 * screen, the send call is made directly in the click handler, with no dialog or worker thread.
 * The user is then returned to the "Portada" list through Salir.
 */
package com.elvevan.elcatalejo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elvevan.elcatalejo.R;
import com.elvevan.elcatalejo.mail.Mail;

public class ContactoFragment extends Fragment {

    private View vi;
    private Button btnEnviar,btnCancelar;
    private TextInputLayout tilAsunto,tilMensaje;
    private EditText txtAsunto,txtMensaje;

    public ContactoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.fragment_contacto, container, false);

        btnEnviar = (Button) vi.findViewById(R.id.boton_enviar);
        btnCancelar = (Button) vi.findViewById(R.id.boton_cancelar);
        tilAsunto = (TextInputLayout) vi.findViewById(R.id.til_asunto);
        tilMensaje = (TextInputLayout) vi.findViewById(R.id.til_mensaje);
        txtAsunto = (EditText) vi.findViewById(R.id.campo_asunto);
        txtMensaje = (EditText) vi.findViewById(R.id.campo_mensaje);

        txtAsunto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the length error as soon as the subject changes, so a stale message does
                // not stay after shortening it.
                tilAsunto.setError(null);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtMensaje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilMensaje.setError(null);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                // An empty subject or message makes the button do nothing, with no error shown.
                if (!txtAsunto.getText().toString().equals("") && !txtMensaje.getText().toString().equals("")) {
                    validarDatos(context);
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Salir();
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

    private void validarDatos(Context context){
        String asunto = tilAsunto.getEditText().getText().toString();
        String mensaje = tilMensaje.getEditText().getText().toString();
        // Both checks run before the combined test, so both fields can show their errors at once
        // instead of stopping at the first.
        boolean a = esAsuntoValido(asunto, 30);
        boolean b = esMensajeValido(mensaje, 200);
        if (a && b) {
            Mail mail = new Mail(context);
            mail.EnviarEmailContacto(asunto, mensaje);
            // Salir runs right after the send call, so the form closes without checking any result
            // from it.
            Salir();
        }
    }

    /**
     * Fails only when the length exceeds cant; with cant 30, a 30-character subject passes and a
     * 31-character one sets the error.
     */
    private boolean esAsuntoValido(String cadena, int cant) {
        boolean isValid = false;
        if (cadena.length() > cant) {
            tilAsunto.setError("ha superado el maximo de caracteres");
        } else {
            isValid = true;
            tilAsunto.setError(null);
        }
        return isValid;
    }

    /**
     * Same rule as the subject check, applied to the message field; with cant 200, 201 characters
     * fail.
     */
    private boolean esMensajeValido(String cadena, int cant) {
        boolean isValid = false;
        if (cadena.length() > cant) {
            tilMensaje.setError("ha superado el maximo de caracteres");
        } else {
            isValid = true;
            tilMensaje.setError(null);
        }
        return isValid;
    }


    private void hideTeclado(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Same navigation as the configuration screen: it hides the keyboard, shows the floating
     * button, resets the title and logo, and replaces first_container with the "Portada" list.
     */
    private void Salir(){
        hideTeclado();
        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        Bundle bundl = new Bundle();
        android.support.design.widget.FloatingActionButton fab = (android.support.design.widget.FloatingActionButton)((AppCompatActivity)getActivity()).findViewById(R.id.fab);
        fab.show();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("  Portada");
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.mportada);
        Drawable d = new BitmapDrawable(getResources(), b);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setLogo(d);
        String idMenu = "Portada";
        Fragment fragment = new ItemListFragment();
        bundl.putString("idMenu", idMenu);
        fragment.setArguments(bundl);
        fragmentManager.beginTransaction().replace(R.id.first_container, fragment).commit();
    }

}
