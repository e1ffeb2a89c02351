/*
 * Collects the private pension amount and shows an error when the input is not a whole number. It
 * asks for confirmation in a dialog when the amount exceeds the high limit, and otherwise submits
 * it through saveAmount. onViewBound prefills the field from previous answers. The two buttons and
 * the two dialog actions all use PrivatePensionActionListener, with indices 0 to 3.
 */
package se.belleto.calritix.feature.pensionadvice

import android.view.View
import androidx.core.widget.addTextChangedListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentYourPensionPrivatePensionBinding
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.advisorycommon.extensions.showIsThisCorrectDialog
import se.belleto.calritix.lib.advisorycommon.model.putNumber

class YourPensionPrivatePensionFragment : PensionAdviceFragment() {

    /**
     * Set to null in onDestroyView, so each use goes through a safe call.
     */
    var binding: FragmentYourPensionPrivatePensionBinding? = null

    override fun bindViews(view: View) {
        super.bindViews(view)
        binding = FragmentYourPensionPrivatePensionBinding.bind(
            view.findViewById(R.id.pension_advice_scroll_view)
        )
    }

    override val layoutId: Int
        get() = R.layout.fragment_your_pension_private_pension

    override val screenName: String
        get() = "se.belleto.calritix.feature.pensionadvice.YourPensionPrivatePensionFragment"

    override fun onSetup() {
        // Empty, non-numeric or out-of-range text gives null.
        val pensionValue = binding?.privatePensionInputEditText?.text.toString().toIntOrNull()

        if (pensionValue == null) {
            binding?.privatePensionInputLayout?.error = getString(
                R.string.pension_advice_amount_at_least,
                "0"
            )
            binding?.privatePensionInputLayout?.let {
                ViewUtil.scrollToView(it)
                it.requestFocus()
            }
            return
        }

        // The high limit falls back to 999999 when the view model gives null, so 1000000 opens the
        // dialog; this page has no low-limit check.
        if (pensionValue > viewModel.highPensionLimit() ?: 999999) {
            showIsThisCorrectDialog(
                R.string.your_pension_private_pension_credibility_high,
                PrivatePensionActionListener(this, 2),
                PrivatePensionActionListener(this, 3)
            )
        } else {
            saveAmount()
        }
    }

    override fun bindClickListeners() {
        super.bindClickListeners()

        binding?.apply {
            myPensionButton.setOakLinkClickListener(
                PrivatePensionActionListener(this@YourPensionPrivatePensionFragment, 0)
            )

            privatePensionButton.setOakLinkClickListener(
                PrivatePensionActionListener(this@YourPensionPrivatePensionFragment, 1)
            )
        }
    }

    override fun onViewBound() {
        // Prefills the amount only into an empty field, so text already typed is kept.
        viewModel.previousAnswers?.let {
            it.totalValue?.let {
                val text = binding?.privatePensionInputEditText?.text
                if (text.isNullOrEmpty()) {
                    binding?.privatePensionInputEditText?.setText(it.toString())
                }
            }
        }

        // Typing clears the error set by onSetup. The listener is added every time onViewBound
        // runs.
        binding?.privatePensionInputEditText?.addTextChangedListener(
            afterTextChanged = {
                binding?.privatePensionInputLayout?.error = null
            }
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Requires the field to hold a valid Int, since toInt throws NumberFormatException otherwise;
     * onSetup checks this before it calls this method.
     */
    fun saveAmount() {
        val value = binding?.privatePensionInputEditText?.text.toString().toInt()

        viewModel.privatePensionAmount = value

        val model = viewModel
        val answers = HashMap<String, String>()
        answers.putNumber("totalValue", value)
        model.submitAnswers(answers)
    }

    companion object
}
