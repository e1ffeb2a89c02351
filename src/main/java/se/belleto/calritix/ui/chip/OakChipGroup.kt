package se.belleto.calritix.ui.chip

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.ChipGroup

/** A row of [OakChip]s. */
class OakChipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChipGroup(context, attrs)
