/*
 * Keeps a reference-counted registry of typefaces keyed by an int id, in a static SparseArray that
 * is created on the first accepted acquire. acquire adds an entry or increments its count, and
 * release decrements the count and drops the entry once it reaches zero. Both methods are
 * synchronized on the class, so they share the map one call at a time.
 */
package app.typeface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCache {
    private static final String tag = "a";
    public static SparseArray<TypefaceEntry> entries = null;
    public static Canvas canvas = null;
    public static Bitmap bitmap = null;
    public static int[] widths = null;
    public static int width = 0;
    public static int height = 0;
    public static Paint paint = null;
    public static boolean drawn = false;

    public static synchronized void release(int id) {
        TypefaceEntry entry;
        if (entries == null) {
            return;
        }
        entry = entries.get(id);
        if (entry == null) {
            return;
        }
        // A release for an unknown id, or before any acquire, returns early without changing
        // anything.
        entry.refCount--;
        if (entry.refCount == 0) {
            entries.remove(id);
        }
    }

    public static synchronized void acquire(int id, Typeface typeface) {
        // An id of 0 or a null typeface is ignored, so neither is ever counted.
        if (id == 0)
            return;
        if (typeface == null)
            return;

        TypefaceEntry entry;
        if (entries == null)
            entries = new SparseArray<TypefaceEntry>();

        entry = entries.get(id);
        if (entry == null) {
            entry = new TypefaceEntry();
            entry.typeface = typeface;
            entry.refCount++;
            entries.put(id, entry);
        } else {
            entry.refCount++;
        }

    }




}
