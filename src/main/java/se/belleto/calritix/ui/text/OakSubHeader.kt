/*
 * Compound view that inflates a single title text view and copies the android:text attribute into
 * it; every setText overload and getText reads or writes that one view.
 */
package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

class OakSubHeader @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val titleView: AppCompatTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.oak_subheader_layout, this, true)
        titleView = findViewById(R.id.title)

        // When the view is built from code, attrs is null, so no attribute is read and the title
        // keeps whatever the inflated layout sets.
        attrs?.apply {
            val styledAttributes = context.obtainStyledAttributes(this, R.styleable.OakSubHeader)
            setText(OakText(styledAttributes.getText(R.styleable.OakSubHeader_android_text)))
            styledAttributes.recycle()
        }
    }

    fun setText(value: CharSequence) {
        titleView.text = value
    }

    @Suppress("unused")
    fun setText(@StringRes value: Int) {
        titleView.setText(value)
    }

    /**
     * Goes through setOakText, which uses a non-zero resource id before the plain text.
     */
    fun setText(text: OakText) {
        titleView.setOakText(text)
    }

    fun setText(text: String?) {
        titleView.text = text
    }

    @Suppress("unused")
    fun getText(): CharSequence = titleView.text
}
