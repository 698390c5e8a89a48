package com.elvevan.elcatalejo.RssParse;

/**
 * Una noticia de un documento RSS; los nombres de los campos son las claves JSON de GsonParser.
 */
public class Item {

    String link;
    String title;
    String descripcion;
    String fecha;
    String contenido;
    String creador;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public String getContenido() {
        return contenido;
    }

    public String getCreador() {
        return creador;
    }
}
