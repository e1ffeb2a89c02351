package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** An Oak header line above a screen's content: the header text in the layout's text style. */
class OakHeaderAction @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
