/*
 * Pairs each linear progress height option with a bar height dimension and a matching progress
 * drawable, chosen by ordinal from a styled attribute.
 */
package se.belleto.calritix.ui.progress

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

import se.sparbankerna.calritix.R

internal enum class OakLinearProgressHeight(@DimenRes val heightRes: Int, @DrawableRes val drawableRes: Int) {
    SMALL(R.dimen.oak_linear_progress_height_small, R.drawable.oak_linear_progress_small),
    MEDIUM(R.dimen.oak_linear_progress_height_medium, R.drawable.oak_linear_progress_medium)
}
