package com.elvevan.elcatalejo.modelo;

/**
 * Clase para la configuración: la cuenta de correo y los días de la semana en que llegan las
 * actualizaciones (1 marcado, 0 no).
 */
public class Config {

    public String id;
    public String email;
    public String pass;
    public int lunes;
    public int martes;
    public int miercoles;
    public int jueves;
    public int viernes;
    public int sabado;
    public int domingo;

    public Config(String id, String email, String pass, int lunes, int martes, int miercoles, int jueves, int viernes, int sabado, int domingo) {
        this.id = id;
        this.email = email;
        this.pass = pass;
        this.lunes = lunes;
        this.martes = martes;
        this.miercoles = miercoles;
        this.jueves = jueves;
        this.viernes = viernes;
        this.sabado = sabado;
        this.domingo = domingo;
    }
}
