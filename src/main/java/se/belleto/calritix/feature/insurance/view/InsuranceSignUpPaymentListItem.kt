/*
 * Builds a sign-up's payment-period row. bind keeps the periods not marked disallowed, settles the
 * choice through ProposalPaymentPeriod.select and writes it back to periodLiveData, then fills a
 * drop-down whose picks update both the live data and the picker's text. label makes each shown
 * text from a period's periodicity and amount. dropdown is set only inside bind, so reading it
 * before the first bind throws.
 */
package se.belleto.calritix.feature.insurance.view

import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.model.ProposalPaymentPeriod
import se.belleto.calritix.ui.picker.OakPicker

/**
 * The payment period choice of a home sign-up: a picker showing the chosen period of the price proposal and
 * its price, opening a drop-down of the periods the proposal allows. [periodLiveData] holds the choice.
 */
class InsuranceSignUpPaymentListItem(
    private val periods: List<ProposalPaymentPeriod>,
    val periodLiveData: MutableLiveData<ProposalPaymentPeriod?>
) : Item<ViewHolder>() {

    /** The drop-down of the allowed periods, anchored at the picker; set while the item is bound. */
    lateinit var dropdown: AutoCompleteTextView

    override fun getLayout(): Int = LAYOUT_ID

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val picker = viewHolder.itemView.findViewById<OakPicker>(R.id.list_item_insurance_sign_up_payment_period_picker)
        // A period whose allowed is null counts as allowed; only an explicit false drops it.
        val allowed = periods.filter { it.allowed != false }
        val chosen = ProposalPaymentPeriod.select(periods, periodLiveData.value)
        // Written only when select changed it, so observers hear nothing when the choice stays the
        // same.
        if (chosen != periodLiveData.value) periodLiveData.value = chosen

        picker.setLabelText(R.string.sni_insurance_sign_up_payment_period)
        picker.setValueText(chosen?.let { label(picker, it) })

        dropdown = viewHolder.itemView.findViewById(R.id.list_item_insurance_sign_up_payment_period_dropdown)
        dropdown.setAdapter(ArrayAdapter(picker.context, android.R.layout.simple_list_item_1, allowed.map { label(picker, it) }))
        // index counts positions in allowed, not in periods, because the adapter was built from
        // allowed in the same order.
        dropdown.setOnItemClickListener { _, _, index, _ ->
            periodLiveData.value = allowed[index]
            picker.setValueText(label(picker, allowed[index]))
        }
        picker.setOnClickListener {
            picker.setErrorState(false)
            dropdown.showDropDown()
        }
    }

    private fun label(picker: OakPicker, period: ProposalPaymentPeriod): String {
        val name = when (period.periodicity) {
            "MONTHLY" -> R.string.sni_insurance_sign_up_payment_period_monthly
            "QUARTERLY" -> R.string.sni_insurance_sign_up_payment_period_quarterly
            else -> R.string.sni_insurance_sign_up_payment_period_yearly
        }
        // An amount that parses as a number is formatted by Convert.formatAmount, other text is
        // shown as it is, and a null amount becomes an empty string.
        return picker.context.getString(R.string.sni_insurance_sign_up_payment_period_value, picker.context.getString(name),
            period.amount?.let { amount -> amount.toDoubleOrNull()?.let(Convert::formatAmount) ?: amount }.orEmpty())
    }

    companion object {
        val LAYOUT_ID = R.layout.list_item_insurance_sign_up_payment_period
    }
}
