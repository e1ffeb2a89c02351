package se.belleto.calritix.ui.listitems.table

import se.sparbankerna.calritix.R

/**
 * Wrapper for extra Groupie Items you don't have a table row for
 */
data class ExtraGroupieItemsConfig(
    val extraGroupieItems: List<*>,
    val topMargin: Int = R.dimen.oak_spacing_zero,
    val bottomMargin: Int = R.dimen.oak_spacing_one_and_a_half,
    val horizontalMargins: Int = R.dimen.oak_spacing_zero,
    val spacing: Int = R.dimen.oak_spacing_default
)
