/*
 * Builds a pill-shaped button background that swaps its fill when pressed and keeps the same
 * border in every state.
 */
package se.belleto.calritix.general.view

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * A button's background with fully rounded sides: [borderColor] round [backgroundColor], [pressedColor] while pressed.
 */
class RoundedSideDrawable(borderColor: Int, backgroundColor: Int, pressedColor: Int) : StateListDrawable() {

    init {
        // The pressed state goes first because a StateListDrawable uses the first matching entry,
        // and the empty set below matches any state.
        addState(intArrayOf(android.R.attr.state_pressed), pill(borderColor, pressedColor))
        addState(intArrayOf(), pill(borderColor, backgroundColor))
    }

    private fun pill(borderColor: Int, fillColor: Int) = GradientDrawable().apply {
        // A radius far beyond half the height rounds the ends fully.
        cornerRadius = 1000f
        setColor(fillColor)
        setStroke(2, borderColor)
    }
}
