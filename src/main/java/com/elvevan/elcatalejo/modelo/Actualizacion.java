/*
 * Plain data holder for one actualizaciones row. The constructor stores its four strings in public
 * fields as given, with no checks, and insertarActualizaciones ignores id.
 */
package com.elvevan.elcatalejo.modelo;

/**
 * Clase para las actualizaciones
 */
public class Actualizacion {

    public String id;
    public String medio;
    public String fecha;
    public String resultado;

    public Actualizacion(String id, String medio, String fecha, String resultado) {
        this.id = id;
        this.medio = medio;
        this.fecha = fecha;
        this.resultado = resultado;
    }
}
