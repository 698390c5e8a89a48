package com.elvevan.elcatalejo.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvevan.elcatalejo.modelo.Noticia;
import com.elvevan.elcatalejo.ui.Content.NoticiasContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news of "idMenu": "Portada" the front page, text ending in "  ..." a search, else that
 * section. Each row shows a title and a description; a tap shows that news item.
 */
public class ItemListFragment extends ListFragment {

    private List<Noticia> noticias;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idMenu = getArguments().getString("idMenu");
        NoticiasContent nc = new NoticiasContent();

        if (idMenu.equals("Portada")) {
            noticias = nc.obtenerNoticiasPortada(getContext());
        } else if (idMenu.endsWith("  ...")) {
            noticias = nc.obtenerNoticiasBusqueda(idMenu, getContext());
        } else {
            noticias = nc.obtenerNoticiasPorMenu(idMenu, getContext());
        }

        List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
        for (Noticia noticia : noticias) {
            Map<String, String> fila = new HashMap<String, String>();
            fila.put("titulo", noticia.titulo);
            fila.put("descripcion", noticia.descripcion);
            filas.add(fila);
        }
        setListAdapter(new SimpleAdapter(getContext(), filas, android.R.layout.simple_list_item_2,
                new String[]{"titulo", "descripcion"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Noticia noticia = new NoticiasContent().obtenerNoticiaByID(noticias.get(position).id, getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(noticia.titulo)
                .setMessage(Html.fromHtml(noticia.fecha + "<br>" + noticia.creador + "<br><br>"
                        + noticia.contenido + "<br><br>" + noticia.link))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
