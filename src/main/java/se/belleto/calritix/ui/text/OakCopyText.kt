package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The Oak body copy: a plain text view in the copy text style of the layout that places it. */
class OakCopyText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
