package app.typeface;

import android.graphics.Typeface;

/**
 * A cached typeface and how many holders use it.
 */
class TypefaceEntry {
    /**
     * Both fields start at null and 0; holders change them directly.
     */
    Typeface typeface;
    int refCount;
}
