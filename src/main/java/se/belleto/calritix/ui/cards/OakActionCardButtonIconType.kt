/*
 * Picks the icon for an action card button: two fixed cases, Help and External, and a Custom case
 * that wraps any drawable resource and defaults to the right caret. The card adds a spoken type
 * suffix only for Help and External.
 */
package se.belleto.calritix.ui.cards

import androidx.annotation.DrawableRes
import se.sparbankerna.calritix.R

sealed interface OakActionCardButtonIconType {
    fun getIconRes(): Int

    data object External : OakActionCardButtonIconType {
        override fun getIconRes() = R.drawable.oak_ic_external_link
    }

    data object Help : OakActionCardButtonIconType {
        override fun getIconRes() = R.drawable.oak_ic_help_link
    }

    data class Custom(@param:DrawableRes private val drawableRes: Int = R.drawable.oak_ic_caret_right) :
        OakActionCardButtonIconType {
        override fun getIconRes() = drawableRes
    }
}
