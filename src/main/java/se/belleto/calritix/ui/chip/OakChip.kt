package se.belleto.calritix.ui.chip

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.chip.Chip

/** A choice chip of the Oak design system. */
class OakChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Chip(context, attrs)
