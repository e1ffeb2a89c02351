/*
 * A vertical header view that inflates its own layout into itself and exposes setters for five
 * text views. Plain CharSequence setters fill the title, explanation and left value. The two
 * detail setters resolve an OakText against the view's context. Only the explanation hides itself
 * when given no text; the other views keep their place with empty text.
 */
package se.belleto.calritix.ui.highlight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * The highlighted head of a screen: a large title (an amount), an explanation under it, a value,
 * and a detail with its title.
 */
class OakHighlightArea @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val title: TextView
    private val explanation: TextView
    private val leftValue: TextView
    private val detailTitle: TextView
    private val detailValue: TextView

    init {
        orientation = VERTICAL
        // The padding is set here, after the superclass has applied the XML attributes, so any
        // padding given in XML is overwritten on all four sides.
        val padding = resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
        setPadding(padding, padding, padding, padding)
        // With attachToRoot true, the layout's children become children of this view. The
        // findViewById calls below depend on this inflation running first.
        LayoutInflater.from(context).inflate(R.layout.oak_highlight_area, this, true)
        title = findViewById(R.id.highlight_title)
        explanation = findViewById(R.id.highlight_explanation)
        leftValue = findViewById(R.id.highlight_left_value)
        detailTitle = findViewById(R.id.highlight_detail_title)
        detailValue = findViewById(R.id.highlight_detail_value)
    }

    fun setTitleText(text: CharSequence?) {
        title.text = text
    }

    fun setExplanationCopy(text: CharSequence?) {
        explanation.text = text
        // Both null and an empty string collapse the explanation (isVisible false sets GONE); any
        // other text shows it again.
        explanation.isVisible = !text.isNullOrEmpty()
    }

    fun setLeftValue(text: CharSequence?) {
        leftValue.text = text
    }

    fun setDetailTitle(text: OakText) {
        // The text is resolved to a string once, when this is called, using the view's context.
        detailTitle.text = text.resolve(context)
    }

    fun setDetailValue(text: OakText) {
        detailValue.text = text.resolve(context)
    }
}
