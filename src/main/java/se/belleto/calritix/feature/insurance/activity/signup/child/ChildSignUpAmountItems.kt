package se.belleto.calritix.feature.insurance.activity.signup.child

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.math.BigDecimal
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel

/** A title of a step's list. */
class OakTextSection(private val textRes: Int) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_child_title

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as TextView).setText(textRes)
    }
}

/**
 * A choice among the bank's values of a life sign-up's price proposal (the child
 * and the accident sign-ups' amount steps show it): each one a radio button; a tap has the view model ask the
 * bank for the price of the new choice. The item shows the bank's price proposal anew each time it changes.
 */
abstract class ChildSignUpPriceChoiceItem(protected val viewModel: InsuranceSignUpLifeAndHealthViewModel) : Item<ViewHolder>() {

    init {
        viewModel.viewModelScope.launch { viewModel.priceProposalResource.state.collect { notifyChanged() } }
    }

    abstract val titleRes: Int

    /** The values offered and the one chosen, from the bank's price proposal. */
    abstract fun values(): Pair<List<BigDecimal>, BigDecimal?>

    abstract fun choose(value: BigDecimal)

    open fun priceText(context: android.content.Context): String? = null

    override fun getLayout(): Int = R.layout.list_item_child_amount

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        val (values, chosen) = values()
        root.isVisible = values.isNotEmpty()
        root.findViewById<TextView>(R.id.childChoiceTitle).setText(titleRes)
        val group = root.findViewById<RadioGroup>(R.id.childChoiceGroup)
        group.removeAllViews()
        values.forEach { value ->
            group.addView(RadioButton(root.context).apply {
                text = root.context.getString(R.string.p13_child_amount_value, Convert.formatAmount(value))
                isChecked = value.compareTo(chosen ?: BigDecimal(-1)) == 0
                setOnClickListener { choose(value) }
            })
        }
        root.findViewById<TextView>(R.id.childChoicePrice).apply {
            text = priceText(root.context)
            isVisible = text.isNotEmpty()
        }
    }
}

/** The amount the child is insured for, and its monthly price. */
class ChildSignUpRadioSectionItem(viewModel: InsuranceSignUpLifeAndHealthViewModel) : ChildSignUpPriceChoiceItem(viewModel) {

    override val titleRes = R.string.p13_child_amount_choice_title

    override fun values() = viewModel.priceProposalResource.state.value.let { it?.amounts.orEmpty() to it?.insuredAmount }

    override fun choose(value: BigDecimal) = viewModel.refreshPrice(value, null)

    override fun priceText(context: android.content.Context): String? =
        viewModel.priceProposalResource.state.value?.monthlyPremium?.let {
            context.getString(R.string.p13_child_price, Convert.formatAmount(it))
        }
}

/** The deduction (självrisk) of the child insurance. */
class ChildSignUpDeductionAmountRadioSectionItem(viewModel: InsuranceSignUpLifeAndHealthViewModel) : ChildSignUpPriceChoiceItem(viewModel) {

    override val titleRes = R.string.p13_child_deduction_choice_title

    override fun values() = viewModel.priceProposalResource.state.value.let { it?.deductions.orEmpty() to it?.deductionAmount }

    override fun choose(value: BigDecimal) = viewModel.refreshPrice(null, value)
}
