/*
 * Asks for the user's total earned national pension as a whole number and submits it as the
 * totalValue answer. The field is prefilled from previous answers and validated on setup. Values
 * outside the view model's credibility limits, or outside the defaults below when it gives none,
 * must first be confirmed in a dialog. The view binding exists only between bindViews and
 * onDestroyView, so every access to it is null-safe.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import androidx.core.widget.addTextChangedListener
import java.util.HashMap
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentYourPensionNationalPensionBinding
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.lib.advisorycommon.extensions.showIsThisCorrectDialog
import se.belleto.calritix.lib.advisorycommon.model.putNumber

class YourPensionNationalPensionFragment : PensionAdviceFragment() {

    var binding: FragmentYourPensionNationalPensionBinding? = null

    override val screenName = "se.belleto.calritix.feature.pensionadvice.YourPensionNationalPensionFragment"
    override val layoutId: Int = R.layout.fragment_your_pension_national_pension

    override fun bindViews(view: View) {
        super.bindViews(view)

        // The binding is made from the scroll view rather than from the fragment's root view.
        binding = FragmentYourPensionNationalPensionBinding.bind(view.findViewById(R.id.pension_advice_scroll_view))
    }

    override fun bindClickListeners() {
        super.bindClickListeners()

        // My Pension and the pages on earned national pension open outside the app, as on the other
        // pages of the advice.
        binding?.myPensionButton?.setOakLinkClickListener {
            startSingleSignOn()
        }

        binding?.earnedNationalPublicPensionButton?.setOakLinkClickListener {
            openLinkInBrowser(getString(R.string.your_pension_national_pension_earned_url))
        }
    }

    override fun onViewBound() {
        // The earlier answer, converted to an Int, is only written into an empty field, so text
        // already in the field is not overwritten.
        val amount = viewModel.previousAnswers?.totalValue?.toInt()

        amount?.let {
            if (binding?.pensionInputEditText?.text.isNullOrEmpty()) {
                binding?.pensionInputEditText?.setText(amount.toString())
            }
        }

        // Any edit clears a shown validation error.
        binding?.pensionInputEditText?.addTextChangedListener {
            binding?.pensionInputLayout?.error = null
        }
    }

    override fun onDestroyView() {
        // Cleared before the base call so that the destroyed view is not held.
        binding = null
        super.onDestroyView()
    }

    override fun onSetup() {
        // Empty, non-numeric or out-of-Int-range text gives null, which shows the at-least-0 error
        // and scrolls to and focuses the field.
        val amount = binding?.pensionInputEditText?.text.toString().toIntOrNull()

        when {
            amount == null -> {
                binding?.pensionInputLayout?.error = getString(R.string.pension_advice_amount_at_least, "0")
                binding?.pensionInputLayout?.let {
                    ViewUtil.scrollToView(it)
                    it.requestFocus()
                }
            }
            // With no view model limits, 5000000 exceeds 4999999 and asks for confirmation, 9999
            // falls under 10000 and does too, and 10000 is submitted directly. Either dialog
            // answer reports the dialog name, but only confirming submits.
            amount > (viewModel.highPensionLimit() ?: WARN_MAX_CREDIBLE_AMOUNT_THRESHOLD) -> {
                val dialogName = "DialogHighPensionCredibilityCheck"
                showIsThisCorrectDialog(
                    R.string.your_pension_national_pension_credibility_high,
                    {
                        onFooterInfoBoxClicked(dialogName)
                        chosenAmount()
                    },
                    {
                        onFooterInfoBoxClicked(dialogName)
                    }
                )
            }
            amount < (viewModel.lowPensionLimit() ?: WARN_MIN_CREDIBLE_AMOUNT_THRESHOLD) -> {
                val dialogName = "DialogLowPensionCredibilityCheck"
                showIsThisCorrectDialog(
                    R.string.your_pension_national_pension_credibility_low,
                    {
                        onFooterInfoBoxClicked(dialogName)
                        chosenAmount()
                    },
                    {
                        onFooterInfoBoxClicked(dialogName)
                    }
                )
            }
            else -> {
                chosenAmount()
            }
        }
    }

    fun chosenAmount() {
        // Reads the field again and parses without a fallback, so it relies on onSetup having
        // already parsed the same text.
        val amount = binding?.pensionInputEditText?.text.toString().toInt()
        viewModel.chosenAmount = amount

        val answer = HashMap<String, String>()
        answer.putNumber("totalValue", amount)
        viewModel.submitAnswers(answer)
    }

    companion object {
        private const val WARN_MAX_CREDIBLE_AMOUNT_THRESHOLD = 4999999
        private const val WARN_MIN_CREDIBLE_AMOUNT_THRESHOLD = 10000
    }
}
