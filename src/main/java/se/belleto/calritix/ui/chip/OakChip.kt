package se.belleto.calritix.ui.chip

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.chip.Chip

/** A choice chip of the Oak design system. */
class OakChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Chip(context, attrs) {

    /** What a chip does: an action chip is tapped, the others are checked. */
    enum class Style { ACTION, CHOICE, ENTRY, FILTER }

    companion object {
        /** A chip of [style] to be added to [parent]. */
        @JvmStatic
        fun create(style: Style, context: Context, parent: ViewGroup): OakChip =
            OakChip(context).apply {
                isCheckable = style != Style.ACTION
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
    }
}
