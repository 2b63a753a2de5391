/*
 * Reads UTF-8 text from assets and keeps Serializable objects in private files in the app's files
 * folder, using Java serialization. loadFile reads back what saveToFile wrote under the same name,
 * and deleteFile removes it. Read and write failures come back as null or false rather than as
 * exceptions.
 */
package com.sollario.utilities;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Reads text assets, and saves, loads and deletes objects kept in the app's files folder.
 */
public class FileManipUtils {

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1, so the whole asset is collected,
            // whatever its length.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes only after every byte is in, so a multi-byte UTF-8 character split across
            // two chunks is not broken.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveToFile(Context context, Serializable object, String fileName) {
        if (context == null) {
            return false;
        }
        // MODE_PRIVATE replaces any earlier file of the same name. Closing the stream at the end
        // of try-with-resources flushes the object to disk.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The object that saveToFile stored under this name, or null.
     */
    public static Object loadFile(Context context, String fileName) {
        // Checks that the file exists first, so a missing file gives null without opening a
        // stream.
        if (context == null || !new File(context.getFilesDir(), fileName).exists()) {
            return null;
        }
        try (InputStream fileIn = context.openFileInput(fileName); ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean deleteFile(Context context, String fileName) {
        // Gives false for a null context as well as for a file that was not there or could not be
        // deleted.
        return context != null && context.deleteFile(fileName);
    }
}
