// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.components;

/** A text drawn in a corner of the chart. */
public class Description extends ComponentBase {
}
