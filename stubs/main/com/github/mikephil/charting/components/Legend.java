// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here: written from the
// app's callers, drawing plainly on a Canvas.
package com.github.mikephil.charting.components;

/** The chart's own legend; the app turns it off and draws its legend itself. */
public class Legend extends ComponentBase {
}
