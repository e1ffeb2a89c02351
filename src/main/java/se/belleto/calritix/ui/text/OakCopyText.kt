package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import se.belleto.calritix.ui.utils.OakText

/**
 * Body copy of the Oak design system (smallest form: a text view).
 */
open class OakCopyText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialTextView(context, attrs) {

    fun setContentText(text: CharSequence?) {
        this.text = text
    }

    open fun setText(text: OakText) {
        this.text = text.resolve(context)
    }
}
