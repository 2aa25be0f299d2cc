package com.obrovik.enterprisestudy.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds the text a user sees: a shown TextView under root whose text is exactly the given one.
 */
public final class ShownText {

    private ShownText() {
    }

    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
