/*
 * Holds the column names of the four tables and a generator of row ids for each table. The
 * package-private interfaces hold the name constants, and each public nested class implements one
 * interface, so callers read a column as Noticias.ID or TipoNoticias.NOMBRE. Each generator joins
 * a three-letter table prefix to a random UUID, so ids from different tables never look alike.
 * OperacionesBaseDatos takes every column name and new id it uses from here.
 */
package com.elvevan.elcatalejo.sqlite;

import java.util.UUID;

/**
 * Clase que contiene las columnas de la base de datos
 */
public class ContratoElCatalejo {

    /**
     * Private so the class is never instantiated; it only groups constants and static generators.
     */
    private ContratoElCatalejo() {
    }

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * reachable through Noticias.
     */
    interface ColumnasNoticias {
        String ID = "id";
        String ID_T_NEWS = "id_t_news";
        String LINK = "link";
        String TITULO = "titulo";
        String DESCRIPCION = "descripcion";
        String IMAGEN = "imagen";
        String FECHA = "fecha";
        String CONTENIDO = "contenido";
        String CREADOR = "creador";
    }

    interface ColumnasTipoNoticias {
        String ID = "id";
        String URL = "url";
        String NOMBRE = "nombre";
        String IMAGEN = "imagen";
    }

    interface ColumnasConfigs {
        String ID = "id";
        String EMAIL = "email";
        String PASS = "pass";
        String LUNES = "lunes";
        String MARTES = "martes";
        String MIERCOLES = "miercoles";
        String JUEVES = "jueves";
        String VIERNES = "viernes";
        String SABADO = "sabado";
        String DOMINGO = "domingo";
    }

    interface ColumnasActualizacion {
        String ID = "id";
        String MEDIO = "medio";
        String FECHA = "fecha";
        String RESULTADO = "resultado";
    }

    /**
     * Clase para referenciar la tabla actualizaciones
     */
    public static class Actualizaciones implements ColumnasActualizacion {

        /**
         * A random UUID string is 36 characters, so every id is 40 characters long: "ACT-"
         * followed by a hyphenated hex UUID. The other three generators follow the same pattern
         * with their own prefix.
         */
        public static String generarIdActualizaciones() {
            return "ACT-" + UUID.randomUUID().toString();
        }
    }

    /**
     * Clase para referenciar la tabla noticias
     */
    public static class Noticias implements ColumnasNoticias {
        public static String generarIdNoticias() {
            return "NEW-" + UUID.randomUUID().toString();
        }
    }

    /**
     * Clase para referenciar la tabla tipo_noticias
     */
    public static class TipoNoticias implements ColumnasTipoNoticias {
        public static String generarIdTipoNoticias() {
            return "TNE-" + UUID.randomUUID().toString();
        }
    }

    /**
     * Clase para referenciar la tabla configs
     */
    public static class Configs implements ColumnasConfigs {
        public static String generarIdConfigs() {
            return "CON-" + UUID.randomUUID().toString();
        }
    }
}
