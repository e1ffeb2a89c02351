package se.belleto.calritix.ui.chip

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.children
import com.google.android.material.chip.ChipGroup

/** A row of [OakChip]s. */
class OakChipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChipGroup(context, attrs) {

    /** The group's chips, in their order. */
    fun chipSequence(): Sequence<OakChip> = children.filterIsInstance<OakChip>()
}
