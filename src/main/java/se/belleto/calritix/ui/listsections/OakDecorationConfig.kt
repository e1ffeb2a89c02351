/*
 * Holds how a section is decorated: item separators, dimension resources for top spacing when it
 * is the first group and for bottom spacing, and a background color.
 */
package se.belleto.calritix.ui.listsections

import androidx.annotation.DimenRes
import se.sparbankerna.calritix.R

data class OakDecorationConfig(
    val separatorBetweenItems: Boolean = true,
    @DimenRes val topSpacingIfFirstGroup: Int,
    @DimenRes val bottomSpacing: Int = R.dimen.oak_spacing_triple,
    val backgroundColor: Int = 0,
)
