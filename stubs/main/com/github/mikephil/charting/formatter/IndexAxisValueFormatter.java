// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.formatter;

/** Labels axis values that are indexes of entries; subclasses name each index. */
public class IndexAxisValueFormatter extends ValueFormatter {
}
