/*
 * Styles an error line in code with the OakL3 appearance, the oak_red colour and an error icon
 * before its text. It is visible only while isErrorState is true and errorText has content, and
 * each setter checks both, so they may be set in either order.
 */
package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText
import se.sparbankerna.calritix.R

/** An Oak error line under a field or list row: shown in the error colour while in error state. */
class OakErrorMessage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        setTextAppearance(R.style.OakL3)
        setTextColor(ContextCompat.getColor(context, R.color.oak_red))
        // The relative form puts the icon at the start edge, which is the right side in
        // right-to-left layouts.
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.oak_ic_msg_error, 0, 0, 0)
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.oak_spacing_half)
    }

    var isErrorState: Boolean = false
        set(value) {
            field = value
            // A null text, or an OakText with neither a resource nor characters, keeps the line
            // hidden even in error state.
            isVisible = value && errorText?.hasContent() == true
        }

    var errorText: OakText? = null
        set(value) {
            field = value
            setOakText(value)
            isVisible = isErrorState && value?.hasContent() == true
        }
}
