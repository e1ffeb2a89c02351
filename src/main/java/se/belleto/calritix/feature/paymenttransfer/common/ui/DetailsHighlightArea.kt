/*
 * A padded vertical block showing a payment's kind, payee, amount and date. It inflates a shared
 * highlight layout into itself, and each of its four properties reads and writes one text view of
 * that layout.
 */
package se.belleto.calritix.feature.paymenttransfer.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R

/**
 * The head of a payment's details: what kind of payment it is ([titleDescription]), to whom ([titleText]), the
 * amount ([leftValue]) and the date ([rightValue]).
 */
class DetailsHighlightArea @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Found once in init inside the inflated layout, so they are never null afterwards.
     */
    private val title: TextView
    private val description: TextView
    private val amount: TextView
    private val date: TextView

    init {
        orientation = VERTICAL
        // The same spacing dimension pads all four sides.
        val padding = resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
        setPadding(padding, padding, padding, padding)
        // attachToRoot true makes the layout's views children of this LinearLayout; the
        // findViewById calls below only find them after this inflate.
        LayoutInflater.from(context).inflate(R.layout.oak_highlight_area, this, true)
        title = findViewById(R.id.highlight_title)
        description = findViewById(R.id.highlight_explanation)
        amount = findViewById(R.id.highlight_left_value)
        date = findViewById(R.id.highlight_detail_value)
    }

    var titleDescription: CharSequence?
        get() = description.text
        set(value) {
            description.text = value
            // Only the description hides when null or empty, so no blank line is left; the other
            // three stay visible even when empty.
            description.isVisible = !value.isNullOrEmpty()
        }

    var titleText: CharSequence?
        get() = title.text
        set(value) {
            title.text = value
        }

    var leftValue: CharSequence?
        get() = amount.text
        set(value) {
            amount.text = value
        }

    var rightValue: CharSequence?
        get() = date.text
        set(value) {
            date.text = value
        }
}
