package se.belleto.calritix.ui.utils

import android.view.View
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R

/** Gives the view the screen's solid background colour, or takes it away. */
fun View.applySolidBackground(solid: Boolean) {
    if (solid) setBackgroundColor(ContextCompat.getColor(context, R.color.oak_background)) else background = null
}
