/*
 * Restyles a Snackbar's view with equal start, end and bottom margins, an Oak background and text
 * appearances, and lets the message wrap to any number of lines, then shows it.
 */
package se.belleto.calritix.ui.utils

import android.widget.Button
import android.widget.TextView
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R

fun Snackbar.styleSnackbar() {
    this.view.apply {
        // The cast requires MarginLayoutParams; any other layout params type throws
        // ClassCastException.
        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
            val spacing = context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)

            bottomMargin = spacing
            marginStart = spacing
            marginEnd = spacing
        }

        setBackgroundResource(R.drawable.snackbar_background)

        findViewById<TextView>(R.id.snackbar_text).apply {
            setTextAppearance(R.style.OakSnackbarTextTextAppearance)
            maxLines = Int.MAX_VALUE
        }
        findViewById<Button>(R.id.snackbar_action).apply {
            setTextAppearance(R.style.OakSnackbarActionTextAppearance)
        }
    }
    show()
}
