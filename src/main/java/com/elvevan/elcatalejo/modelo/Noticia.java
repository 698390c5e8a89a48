/*
 * Mutable data holder for one noticias row. The constructor copies its nine strings into public
 * fields unchanged, with no checks. insertarNoticia ignores id and generates its own, while
 * id_t_news must match a tipo_noticias id for the row to show up in the joined news queries.
 */
package com.elvevan.elcatalejo.modelo;

/**
 * Clase para las noticias
 */
public class Noticia {

    public  String id;
    public String id_t_news;
    public String link;
    public String titulo;
    public String descripcion;
    public String imagen;
    public String fecha;
    public String contenido;
    public String creador;

    public Noticia(String id, String id_t_news, String link, String titulo, String descripcion, String imagen, String fecha, String contenido, String creador) {
        this.id = id;
        this.id_t_news = id_t_news;
        this.link = link;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.imagen = imagen;
        this.fecha = fecha;
        this.contenido = contenido;
        this.creador = creador;
    }
}
