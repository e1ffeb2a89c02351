package se.belleto.calritix.savingsinvestments.extensions

import androidx.appcompat.widget.Toolbar

/** Pads the toolbar's start and end by [padding] pixels, keeping its top and bottom. */
fun Toolbar.applyToolbarPadding(padding: Int) {
    setPaddingRelative(padding, paddingTop, padding, paddingBottom)
}
