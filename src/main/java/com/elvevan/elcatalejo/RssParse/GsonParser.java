/*
 * Reads a JSON array of Item objects from a stream into a list, one element at a time through
 * Gson's streaming reader, and serializes a single Item back to JSON.
 */
package com.elvevan.elcatalejo.RssParse;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

public class GsonParser {
    public LinkedList<Item> parser(InputStream in) throws IOException {
        Gson gson = new Gson();
        // The bytes are decoded as UTF-8, so accented letters and tildes come through unchanged.
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        LinkedList<Item> items = new LinkedList<Item>();
        // The input must be a top-level JSON array, or beginArray throws; an empty array yields an
        // empty list.
        reader.beginArray();
        while (reader.hasNext()) {
            Item item = gson.fromJson(reader, Item.class);
            items.add(item);
        }
        reader.endArray();
        reader.close();
        return items;
    }

    public String toJson(Item item){
        Gson gson = new Gson();

        return gson.toJson(item);
    }
}
