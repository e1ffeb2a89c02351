package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.text.Editable
import android.text.TextWatcher
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreAddCarBinding

/** The add car page's lease amount: a refusal under it goes as it is typed anew. */
class LeaseAmountTextWatcher(private val binding: FragmentMortgageMoreAddCarBinding) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        binding.carLeaseAmountInput.error = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
