package se.belleto.calritix.ui.utils

import android.view.View
import se.sparbankerna.calritix.R

/** Gives the view the solid Oak surface, or clears its background. */
fun View.setSolidBackground(solid: Boolean) {
    if (solid) setBackgroundResource(R.color.card_surface_default) else background = null
}
