// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.components;

/** The chart's own legend; the app turns it off and draws its legend itself. */
public class Legend extends ComponentBase {
}
