package com.elvevan.elcatalejo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Crea las tablas de la base de datos. Cada tabla empieza con _id y sigue con las columnas de
 * ContratoElCatalejo en su orden, del que dependen los índices de columna de los lectores.
 */
public class BaseDatosElCatalejo extends SQLiteOpenHelper {

    private static final String NOMBRE_BASE_DATOS = "noticias.db";
    private static final int VERSION_ACTUAL = 1;

    public BaseDatosElCatalejo(Context contexto) {
        super(contexto, NOMBRE_BASE_DATOS, null, VERSION_ACTUAL);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tipo_noticias (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE NOT NULL, url TEXT, nombre TEXT, imagen TEXT)");
        db.execSQL("CREATE TABLE noticias (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE NOT NULL, id_t_news TEXT, link TEXT, titulo TEXT, descripcion TEXT, imagen TEXT, fecha TEXT, contenido TEXT, creador TEXT)");
        db.execSQL("CREATE TABLE configs (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE NOT NULL, email TEXT, pass TEXT, lunes INTEGER, martes INTEGER, miercoles INTEGER, jueves INTEGER, viernes INTEGER, sabado INTEGER, domingo INTEGER)");
        db.execSQL("CREATE TABLE actualizaciones (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE NOT NULL, medio TEXT, fecha TEXT, resultado TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
