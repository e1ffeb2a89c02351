package se.belleto.calritix.ui.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/** The design system's extended floating action button: a labelled button floating over a page. */
class OakExtendedFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ExtendedFloatingActionButton(context, attrs)
