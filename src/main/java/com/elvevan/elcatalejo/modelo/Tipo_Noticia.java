/*
 * Data holder for one tipo_noticias row. The constructor stores its four strings as given, and
 * insertarTipoNoticias ignores id.
 */
package com.elvevan.elcatalejo.modelo;

/**
 * Clase para los tipos de noticias
 */
public class Tipo_Noticia {

    public String id;
    public String url;
    public String nombre;
    public String imagen;

    public Tipo_Noticia(String id, String url, String nombre, String imagen) {
        this.id = id;
        this.url = url;
        this.nombre = nombre;
        this.imagen = imagen;
    }
}
