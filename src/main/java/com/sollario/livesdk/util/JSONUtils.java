/*
 * Reads a JSON asset as UTF-8 text and turns a flat JSON object into a String-to-String HashMap
 * with Gson. Both methods print exceptions and swallow them instead of passing them on.
 */
package com.sollario.livesdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

public class JSONUtils {
    public static String loadJSONFromAsset(Context context, String path) {
        String json = null;
        try {
            try (InputStream is = context.getAssets().open(path)) {

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            json = new String(buffer, "UTF-8");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a missing asset, returns null instead of throwing.
            return null;
        }
        return json;
    }

    public static HashMap<String, String> parseJSONToHashMap(Context context, String path) {
        HashMap<String, String> hashMap = new HashMap<>();
        Type type = null;
        String jsonData = null;
        try {
            jsonData = loadJSONFromAsset(context, path);
            if(jsonData != null) {
                // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type
                // at runtime, so Gson can build a map with String keys and String values.
                type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                hashMap = new Gson().fromJson(jsonData, type);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // If the asset could not be loaded or Gson threw, this is still the empty map created at
        // the start.
        return hashMap;
    }
}
