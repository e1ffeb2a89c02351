// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie, drawn in their colors (the set's one color where it has none per slice). */
public class PieDataSet extends DataSet<PieEntry> {
    private List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setColors(List<Integer> colors) { mColors = colors != null ? colors : new ArrayList<>(); }

    /** The color of the slice at [index]. */
    public int getColor(int index) { return mColors.isEmpty() ? getColor() : mColors.get(index % mColors.size()); }

    /** The sum of the slices' values. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry entry : mEntries) {
            sum += entry.getValue();
        }
        return sum;
    }
}
