/*
 * Collects the monthly income before tax for the pension advice flow. onViewBound fills the field
 * from earlier answers and attaches a text watcher. onSetup checks the entry: it shows an error
 * for anything that is not an integer, and it opens a confirmation dialog when the value is above
 * the high limit or below the low limit. Otherwise onSetup calls submitIncome, which stores the
 * value on the view model and submits it. The binding is only set between bindViews and
 * onDestroyView, so every access goes through a safe call.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentYourPensionYourIncomeBinding
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.advisorycommon.extensions.showIsThisCorrectDialog
import se.belleto.calritix.lib.advisorycommon.model.putNumber

class YourPensionYourIncomeFragment : PensionAdviceFragment() {

    companion object {

        const val DIALOG_VIEW_TAG_HIGH_INCOME_CREDIBILITY = "dialogHighIncomeCredibilityCheck"
        const val DIALOG_VIEW_TAG_LOW_INCOME_CREDIBILITY = "dialogLowIncomeCredibilityCheck"

        /**
         * Fallback limits, used when the view model's highPensionLimit or lowPensionLimit returns
         * null.
         */
        private const val DEFAULT_HIGH_INCOME_CREDIBILITY_LIMIT = 99999
        private const val DEFAULT_LOW_INCOME_CREDIBILITY_LIMIT = 10000
    }

    override val screenName: String
        get() = this::class.java.name

    override val layoutId: Int = R.layout.fragment_your_pension_your_income

    var binding: FragmentYourPensionYourIncomeBinding? = null

    override fun bindViews(view: View) {
        super.bindViews(view)

        binding = FragmentYourPensionYourIncomeBinding.bind(view.findViewById(R.id.pension_advice_scroll_view))
    }

    override fun bindClickListeners() {
        super.bindClickListeners()

        binding?.incomeBeforeTaxButton?.setOakLinkClickListener {
            Analytics.trackInfoClick(this, "your income")
            navigateSafely(PensionAdviceNavigationDirections.toInformationFragment(InformationPages.INCOME_BEFORE_TAX))
        }
    }

    override fun onViewBound() {
        viewModel.previousAnswers?.incomeTaxablePerMonth?.let { income ->
            val frictionlessIncome = income.toInt()

            // The field is only prefilled while empty, so text already in it is not overwritten.
            if (binding?.incomeBeforeTaxInputEditText?.text.isNullOrEmpty())
                binding?.incomeBeforeTaxInputEditText?.setText(frictionlessIncome.toString())
        }

        binding?.incomeBeforeTaxInputEditText?.addTextChangedListener(YourPensionYourIncomeTextWatcher(this))
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not keep a reference to the destroyed view
        // hierarchy.
        binding = null

        super.onDestroyView()
    }

    override fun onSetup() {
        // Null covers an empty field, non-digit text and numbers outside the Int range.
        val incomeBeforeTax = binding?.incomeBeforeTaxInputEditText?.text?.toString()?.toIntOrNull()

        if (incomeBeforeTax == null) {
            // The error message is formatted with 0 as the minimum amount.
            binding?.incomeBeforeTaxInputLayout?.error = getString(R.string.pension_advice_amount_at_least, 0.toString())
            binding?.incomeBeforeTaxInputLayout?.let { view ->
                ViewUtil.scrollToView(view)
                view.requestFocus()
            }
            return
        }

        // Ask the user to confirm incomes outside the plausible range
        if (incomeBeforeTax > (viewModel.highPensionLimit() ?: DEFAULT_HIGH_INCOME_CREDIBILITY_LIMIT)) {
            // Example with no limits from the view model: 120000 exceeds 99999 and opens the high
            // dialog, 5000 is below 10000 and opens the low dialog, and 30000 is submitted
            // directly. The high check runs first, and each branch returns, so at most one dialog
            // appears.
            showIsThisCorrectDialog(
                R.string.your_pension_your_income_credibility_high,
                DialogAction(this, DIALOG_VIEW_TAG_HIGH_INCOME_CREDIBILITY, 0),
                DialogAction(this, DIALOG_VIEW_TAG_HIGH_INCOME_CREDIBILITY, 1))
            return
        }

        if (incomeBeforeTax < (viewModel.lowPensionLimit() ?: DEFAULT_LOW_INCOME_CREDIBILITY_LIMIT)) {
            showIsThisCorrectDialog(
                R.string.your_pension_your_income_credibility_low,
                DialogAction(this, DIALOG_VIEW_TAG_LOW_INCOME_CREDIBILITY, 0),
                DialogAction(this, DIALOG_VIEW_TAG_LOW_INCOME_CREDIBILITY, 1))
            return
        }

        submitIncome()
    }

    fun submitIncome() {
        // Reads the field again instead of taking a parameter, so the field must hold a valid
        // integer whenever this is called.
        val incomeBeforeTax = binding?.incomeBeforeTaxInputEditText?.text.toString().toInt()
        viewModel.incomeBeforeTax = incomeBeforeTax

        viewModel.submitAnswers(HashMap<String, String>().apply {
            putNumber("incomeTaxablePerMonth", incomeBeforeTax)
            // This screen always submits non-taxable income as 0.
            putNumber("incomeNonTaxablePerMonth", 0)
        })
    }
}
