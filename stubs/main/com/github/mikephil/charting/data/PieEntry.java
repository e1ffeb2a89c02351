// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** One slice of a pie: its value (the y) and the icon drawn on it (its label is not drawn). */
public class PieEntry extends Entry {
    private final Drawable mIcon;

    public PieEntry(float value, String label, Drawable icon) {
        super(0f, value);
        mIcon = icon;
    }

    public float getValue() { return getY(); }
    public Drawable getIcon() { return mIcon; }
}
