/*
 * A MaterialCardView that inflates its own content layout into itself and reads its title once
 * from the ecCardTitle XML attribute. Callers then set the amount, content and indicator lines as
 * OakText, each resolved against the card's context. They can also call setLoading to hide or show
 * those three lines together. Taps on the whole card go to the listener passed to
 * setCardClickListener.
 */
package se.belleto.calritix.feature.expensecontrol.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/** A card of the expense control's overview: its title, a period's amount, a line under it and the change. */
class ExpenseControlOverviewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialCardView(context, attrs) {

    private val amount: TextView
    private val content: TextView
    private val indicator: TextView

    init {
        // With attachToRoot set to true, the inflated content becomes a child of this card, which
        // is why the findViewById calls below can find its views.
        LayoutInflater.from(context).inflate(R.layout.expense_control_overview_card_content, this, true)
        amount = findViewById(R.id.expense_control_card_amount)
        content = findViewById(R.id.expense_control_card_content)
        indicator = findViewById(R.id.expense_control_card_indicator)
        // Reads the styled attributes from attrs; when attrs is null, the title is looked up
        // without any XML values.
        val styled = context.obtainStyledAttributes(attrs, R.styleable.ExpenseControlOverviewCard)
        findViewById<TextView>(R.id.expense_control_card_title).text = styled.getString(R.styleable.ExpenseControlOverviewCard_ecCardTitle)
        // The TypedArray is recycled right after the title is read, since nothing else uses it.
        styled.recycle()
    }

    fun setAmountText(text: OakText) {
        amount.text = text.resolve(context)
    }

    fun setContentText(text: OakText) {
        content.text = text.resolve(context)
    }

    fun setIndicatorText(text: OakText) {
        indicator.text = text.resolve(context)
    }

    fun setCardClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    /** While loading the figures are hidden. */
    fun setLoading(loading: Boolean) {
        listOf(amount, content, indicator).forEach { it.isVisible = !loading }
    }
}
