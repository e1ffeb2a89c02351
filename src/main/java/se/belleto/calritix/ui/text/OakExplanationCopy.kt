package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import se.belleto.calritix.ui.utils.OakText

/** Explanatory copy of the Oak design system: a body text that explains what is shown above it. */
class OakExplanationCopy @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : OakCopyText(context, attrs) {

    override fun setText(text: OakText) {
        this.text = text.resolve(context)
    }
}
