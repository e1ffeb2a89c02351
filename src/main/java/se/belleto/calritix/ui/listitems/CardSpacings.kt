/*
 * Three dimension resource ids for a card's side, top and bottom margins, each defaulting to
 * oak_spacing_double.
 */
package se.belleto.calritix.ui.listitems

import androidx.annotation.DimenRes

import se.sparbankerna.calritix.R

data class CardSpacings(
    @DimenRes val sideMargins: Int = R.dimen.oak_spacing_double,
    @DimenRes val topMargin: Int = R.dimen.oak_spacing_double,
    @DimenRes val bottomMargin: Int = R.dimen.oak_spacing_double
)
