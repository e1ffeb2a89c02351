/*
 * Shows the monthly-deposit question as one radio item built from four fixed amount options. Its
 * error line follows the view model's showKycError flag. The flag is read once at construction and
 * then observed for the view's lifetime, both through QuateVioKycRadioGroupSectionCallback of kind
 * 1. A picked option goes through kind 0 of that class.
 */
package se.belleto.calritix.feature.quatevio.sections

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.map
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.view.ChildServiceRadioQuestionItem
import se.belleto.calritix.lib.quatevio.model.AmountAccountValue
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel

/** The customer-knowledge question: about how much money will go into the child's account each month. */
class QuateVioKycRadioGroupSection(
    viewLifecycleOwner: LifecycleOwner,
    val viewModel: QuateVioViewModel
) : Section() {

    /**
     * Each option pairs the value compared with amountPaymentAccount with its label; the list
     * order is the order on screen.
     */
    private val amounts = listOf(
        AmountAccountValue("0", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option1_text),
        AmountAccountValue("1000", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option2_text),
        AmountAccountValue("5000", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option3_text),
        AmountAccountValue("10000", R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_option4_text),
    )

    init {
        // Called once directly, so the item is present at once instead of waiting for the
        // LiveData's first delivery to a started owner.
        QuateVioKycRadioGroupSectionCallback(this, 1).invoke(viewModel.depositQuestionsState.value.showKycError)
        viewModel.depositQuestionsState.map { it.showKycError }.asLiveData()
            .observe(viewLifecycleOwner, QuateVioKycRadioGroupSectionCallback(this, 1)::invoke)
    }

    /** Shows the question with [errorRes] under it, or none. */
    fun setError(@StringRes errorRes: Int?) {
        // Replaces the section's single item. The checked option is the one whose value equals
        // amountPaymentAccount, and no match leaves none checked.
        update(
            listOf(
                ChildServiceRadioQuestionItem(
                    R.string.child_services_connect_digital_youth_child_account_how_much_money_will_be_deposited_question_text,
                    amounts.map { it.resId to it },
                    amounts.firstOrNull { it.value == viewModel.amountPaymentAccount },
                    errorRes,
                    QuateVioKycRadioGroupSectionCallback(this, 0)::invoke
                )
            )
        )
    }
}
