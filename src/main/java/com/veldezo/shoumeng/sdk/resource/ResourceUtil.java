/*
 * Loads image files from assets through the class loader and wraps them as drawables, either plain
 * or nine-patch.
 */
package com.veldezo.shoumeng.sdk.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/** The SDK's images, loaded by file name from the packaged assets/ folder. */
public class ResourceUtil {
    private static Bitmap load(String fileName) {
        // The path is looked up on the class loader, so the assets folder must be on its resource
        // path; a missing file gives null.
        InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream("assets/" + fileName);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Close errors are only printed, so the decoded bitmap is still returned.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Drawable getBitmapDrawable(String fileName) {
        return new BitmapDrawable(load(fileName));
    }

    /** A .9.png: stretched by its chunk when compiled, else by its centre without the 1-pixel marker border. */
    public static Drawable getNinePatchDrawable(String fileName) {
        Bitmap bitmap = load(fileName);
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(new NinePatch(bitmap, chunk, fileName));
        }
        // Crops the one-pixel border from every side: a 50x30 image becomes the 48x28 region
        // starting at (1,1).
        return new BitmapDrawable(Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2));
    }
}
