/*
 * Checks GsonParser both ways: a JSON array is read into Item objects, and one item written back
 * with toJson and wrapped in brackets reads as an item with the same fields.
 */
package com.elvevan.elcatalejo.RssParse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;

public class GsonParserTest {

    /**
     * Passes the JSON as UTF-8 bytes, so the assertions on accented titles and names check that
     * the parser reads them back unchanged.
     */
    private LinkedList<Item> leer(String json) throws Exception {
        return new GsonParser().parser(new ByteArrayInputStream(json.getBytes("UTF-8")));
    }

    @Test
    public void leeUnArrayDeItemsYEscribeUnoDeVuelta() throws Exception {
        // The second object has only title and creador; the list still holds two items, and only
        // its creador is checked.
        LinkedList<Item> items = leer("[{\"link\":\"https://a\",\"title\":\"Año de España\",\"descripcion\":\"d1\",\"fecha\":\"f1\",\"contenido\":\"c1\",\"creador\":\"Ana Núñez\"},"
                + "{\"title\":\"Dos\",\"creador\":\"Luis\"}]");

        assertEquals(2, items.size());
        assertEquals("https://a", items.get(0).getLink());
        assertEquals("Año de España", items.get(0).getTitle());
        assertEquals("c1", items.get(0).getContenido());
        assertEquals("Luis", items.get(1).getCreador());

        Item vuelta = leer("[" + new GsonParser().toJson(items.get(0)) + "]").get(0);
        assertEquals("Año de España", vuelta.getTitle());
        assertEquals("d1", vuelta.getDescripcion());
        assertEquals("f1", vuelta.getFecha());
        assertEquals("Ana Núñez", vuelta.getCreador());
    }
}
