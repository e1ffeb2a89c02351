package se.belleto.calritix.ui.error

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A field's or a group's error message, under it. */
class OakErrorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setErrorText(errorText: CharSequence?) {
        text = errorText
    }

    /** Shows the message only in the error state. */
    fun setErrorState(errorValue: Boolean) {
        visibility = if (errorValue) VISIBLE else GONE
    }
}
