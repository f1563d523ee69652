/*
 * Writes a bitmap to app-private storage, in a pictures folder under the files directory. It
 * creates the folder when needed and returns null when the folder or the file cannot be written.
 */
package com.dramerex.lib_coremodel.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap as a PNG file under the app's pictures folder; null when that fails.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getFilesDir(), "pictures");
        // Named by the current millisecond, so two saves within the same millisecond write to the
        // same file.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".png");
        // mkdirs also creates missing parent folders; the folder is only created when it does not
        // already exist.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 makes no difference.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
