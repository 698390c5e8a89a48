/*
 * Reads the single stored load record from columns 1 to 4 of the first row that
 * obtenerActualizaciones returns, then closes the database before returning it.
 */
package com.elvevan.elcatalejo.ui.Content;

import android.content.Context;
import android.database.Cursor;

import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

public class ActualizacionContent {


    public ActualizacionContent() {
    }

    public Actualizacion obtenerActualizacion(Context context) {

        OperacionesBaseDatos oBD= OperacionesBaseDatos.obtenerInstancia(context);
        Cursor c = oBD.obtenerActualizaciones();
        // The row is not checked, so at least one must exist; TareasCarga.CargarTodo writes a
        // fresh one after every load.
        c.moveToFirst();

        Actualizacion actualizacion = new Actualizacion(
                c.getString(1),
                c.getString(2),
                c.getString(3),
                c.getString(4));


        c.close();
        oBD.getDb().close();
        return actualizacion;

    }

}
