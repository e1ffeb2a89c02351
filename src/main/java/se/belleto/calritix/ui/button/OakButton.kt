package se.belleto.calritix.ui.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** The Oak button: a Material button styled by the layout or theme that holds it. */
class OakButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle,
) : MaterialButton(context, attrs, defStyleAttr) {

    /** Takes no taps while what it started is under way. */
    fun changeToLoadingState() {
        isEnabled = false
    }

    fun revertFromLoadingState() {
        isEnabled = true
    }
}
