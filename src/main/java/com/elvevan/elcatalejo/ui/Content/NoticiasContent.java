/*
 * Turns rows from the news database into Noticia lists for the front page, a menu section or a
 * search, or into a single item. Every method fetches the shared OperacionesBaseDatos again into
 * the oBD field, walks the returned cursor and closes the database before returning, so each call
 * stands alone. The news cursors share one column order: column 0 is the id, 1 the title, 2 the
 * description, 3 the link and 4 to 7 the remaining fields. The constructor takes them with columns
 * 1 and 3 swapped.
 */
package com.elvevan.elcatalejo.ui.Content;

import android.content.Context;
import android.database.Cursor;

import com.elvevan.elcatalejo.modelo.Noticia;
import com.elvevan.elcatalejo.sqlite.OperacionesBaseDatos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Clase para obtener las Noticias de la BD
 */
public class NoticiasContent {

    /**
     * Overwritten by every method, so it holds whichever instance the last call fetched.
     */
    OperacionesBaseDatos oBD;

    public NoticiasContent() {

    }


    /**
     * Obtiene los datos por portada
     */
    public List<Noticia> obtenerNoticiasPortada(Context context) {

        oBD = OperacionesBaseDatos.obtenerInstancia(context);

        List<Noticia> listNoticias = new ArrayList<Noticia>();
        Cursor c = oBD.obtenerTipoNoticias();
        if (c.moveToFirst()) {
            do {
                // Column 1 of each news type both keys this query and is stored as the item's type
                // field, so the front page joins the rows obtenerTresNoticias returns for every
                // type into one list.
                Cursor c1 = oBD.obtenerTresNoticias(c.getString(1));
                if (c1.moveToFirst()) {
                    do {
                        Noticia noticia = new Noticia(
                                c1.getString(0),
                                c.getString(1),
                                c1.getString(3),
                                c1.getString(1),
                                c1.getString(2),
                                c1.getString(4),
                                c1.getString(5),
                                c1.getString(6),
                                c1.getString(7));

                        listNoticias.add(noticia);

                    } while (c1.moveToNext());

                }
                c1.close();
            } while (c.moveToNext());
        }

        c.close();
        oBD.getDb().close();

        // Orders the joined list by title with String.compareTo, which is case-sensitive: "Zeta"
        // sorts before "alfa".
        Collections.sort(listNoticias, new Comparator<Noticia>() {
            @Override
            public int compare(Noticia p1, Noticia p2) {
                return (p1.titulo.compareTo(p2.titulo));
            }
        });

        return listNoticias;
    }

    /**
     * Obtiene los datos por menu
     */
    public List<Noticia> obtenerNoticiasPorMenu(String menu, Context context) {

        oBD = OperacionesBaseDatos.obtenerInstancia(context);

        List<Noticia> listNoticias = new ArrayList<Noticia>();
        // An unknown menu name yields "", which is then used as the type id and stored in each
        // item.
        String idTN = obtenerIdTipoNoticiaByNombre(menu,context);

        Cursor c = oBD.obtenerNoticiaPorIdTipoNoticias(idTN);

        if (c.moveToFirst()) {
            do {
                Noticia noticia = new Noticia(
                        c.getString(0),
                        idTN,
                        c.getString(3),
                        c.getString(1),
                        c.getString(2),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7));

                listNoticias.add(noticia);

            } while (c.moveToNext());

        }

        c.close();
        oBD.getDb().close();

        return listNoticias;
    }


    /**
     * Obtiene los datos por busqueda
     */
    public List<Noticia> obtenerNoticiasBusqueda(String menu, Context context) {

        oBD = OperacionesBaseDatos.obtenerInstancia(context);

        List<Noticia> listNoticias = new ArrayList<Noticia>();
        // A "  ..." (two spaces, three dots) is removed before searching, so "Madrid  ..."
        // searches "Madrid"; the unmodified text is still stored as each item's type field.
        Cursor c = oBD.obtenerNoticiaPorBusqueda(menu.replace("  ...",""));

        if (c.moveToFirst()) {
            do {
                Noticia noticia = new Noticia(
                        c.getString(0),
                        menu,
                        c.getString(3),
                        c.getString(1),
                        c.getString(2),
                        c.getString(4),
                        c.getString(5),
                        c.getString(6),
                        c.getString(7));
                listNoticias.add(noticia);
            } while (c.moveToNext());
        }

        c.close();
        oBD.getDb().close();

        return listNoticias;
    }


    /**
     * Obtener el id de un tipo de noticia  por el nombre
     */
    public String obtenerIdTipoNoticiaByNombre(String menu, Context context) {

        oBD = OperacionesBaseDatos.obtenerInstancia(context);

        String id = "";
        Cursor c = oBD.obtenerTipoNoticiasByNombre(menu);

        // Only the first match is used; with none, "" is returned.
        if (c.moveToFirst()) {
            id = c.getString(0);
        }

        c.close();
        oBD.getDb().close();

        return id;

    }


    /**
     * Obtener una noticia por un id
     */
    public Noticia obtenerNoticiaByID(String id, Context context) {

        oBD = OperacionesBaseDatos.obtenerInstancia(context);

        Cursor c = oBD.obtenerNoticiaPorId(id);
        // The row is not checked, so the id must exist; single lookups leave the type field empty.
        c.moveToFirst();


        Noticia noticia = new Noticia(
                c.getString(0),
                "",
                c.getString(3),
                c.getString(1),
                c.getString(2),
                c.getString(4),
                c.getString(5),
                c.getString(6),
                c.getString(7));

        c.close();
        oBD.getDb().close();

        return noticia;

    }

}
