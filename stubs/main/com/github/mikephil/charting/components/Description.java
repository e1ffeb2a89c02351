// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here: written from the
// app's callers, drawing plainly on a Canvas.
package com.github.mikephil.charting.components;

/** A text drawn in a corner of the chart. */
public class Description extends ComponentBase {
}
