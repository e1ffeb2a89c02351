/*
 * A card row view that inflates a three-text layout into itself, fills its title, subtitle and
 * value from XML attributes or setters, and forwards clicks on the first inflated child to a
 * listener set later. The init blocks run in declaration order, so the text views are looked up
 * before the attributes are applied and before the click hook is attached.
 */
package se.belleto.calritix.cards.view.oakcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.R as CardsR
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class CardTwoLineValue @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {

    private val titleView: MaterialTextView
    private val subtitleView: MaterialTextView
    private val valueView: MaterialTextView

    private var cardOnClickListener: OnClickListener? = null

    init {
        // attachToRoot is true, so the inflated content becomes child 0 of this layout, which the
        // click forwarding and setEnabled rely on.
        LayoutInflater.from(context).inflate(R.layout.carousel_detail_item, this, true)

        titleView = findViewById(R.id.first_line)
        subtitleView = findViewById(R.id.second_line)
        valueView = findViewById(R.id.right_value)
    }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, CardsR.styleable.CardTwoLineValue)

            // Styleable indices: 0 = subtitle, 1 = title, 2 = value
            setTitleText(a.getString(1))
            setSubtitleText(a.getString(0))
            setValueText(a.getString(2))

            a.recycle()
        }
    }

    /**
     * The listener field is read only when a click happens, so a listener set after construction
     * still receives clicks.
     */
    init {
        // Add an OnClickListener to the first child
        getChildAt(0)?.setOnClickListener { v ->
            cardOnClickListener?.onClick(v)
        }
    }

    /**
     * Only the first child's enabled state is changed.
     */
    override fun setEnabled(enabled: Boolean) {
        getChildAt(0)?.isEnabled = enabled
    }

    fun setTitleText(txt: String?) {
        titleView.text = txt
    }

    fun setSubtitleText(txt: String?) {
        subtitleView.text = txt
    }

    fun setValueText(txt: String?) {
        valueView.text = txt
    }

    fun setCardOnClickListener(listener: OnClickListener) {
        cardOnClickListener = listener
    }
}
