package com.elvevan.elcatalejo.RssParse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;

/**
 * Lee las noticias (item) de un documento RSS 2.0; un documento mal formado lanza una excepción.
 */
public class XMLParser {

    public LinkedList<Item> parse(String xml, String menu) throws XmlPullParserException, IOException {
        LinkedList<Item> items = new LinkedList<Item>();
        // Sin procesar espacios de nombres, dc:creator y content:encoded conservan su prefijo.
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        Item item = null;

        for (int evento = parser.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
            if (evento == XmlPullParser.START_TAG) {
                String nombre = parser.getName();
                if (nombre.equals("item")) {
                    item = new Item();
                } else if (item != null) {
                    if (nombre.equals("title")) {
                        item.title = parser.nextText();
                    } else if (nombre.equals("link")) {
                        item.link = parser.nextText();
                    } else if (nombre.equals("description")) {
                        item.descripcion = parser.nextText();
                    } else if (nombre.equals("pubDate")) {
                        item.fecha = parser.nextText();
                    } else if (nombre.equals("dc:creator")) {
                        item.creador = parser.nextText();
                    } else if (nombre.equals("content:encoded")) {
                        item.contenido = parser.nextText();
                    }
                }
            } else if (evento == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }
}
