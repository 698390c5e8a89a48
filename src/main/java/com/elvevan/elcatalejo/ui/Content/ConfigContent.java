/*
 * Reads the stored settings from the first row that obtenerConfig returns, columns 1 to 10, then
 * closes the database before returning them, as ActualizacionContent does.
 */
package com.elvevan.elcatalejo.ui.Content;

import android.content.Context;
import android.database.Cursor;

import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

public class ConfigContent {

    public ConfigContent() {
    }

    public Config obtenerConfig(Context context) {

        OperacionesBaseDatos oBD = OperacionesBaseDatos.obtenerInstancia(context);
        Cursor c = oBD.obtenerConfig();
        c.moveToFirst();

        Config config = new Config(
                c.getString(1),
                c.getString(2),
                c.getString(3),
                c.getInt(4),
                c.getInt(5),
                c.getInt(6),
                c.getInt(7),
                c.getInt(8),
                c.getInt(9),
                c.getInt(10));

        c.close();
        oBD.getDb().close();
        return config;
    }

}
