package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import se.belleto.calritix.feature.accountmanager.common.formatWholeAmount
import se.belleto.calritix.feature.accountmanager.common.validateAmount
import se.belleto.calritix.feature.accountmanager.databinding.FragmentOpenFixedRateAccountBinding
import se.belleto.calritix.feature.accountmanager.model.Account

/** The fields of an opening that the bank may refuse one by one, by their name at the bank. */
enum class OpenAccountErrorField(val field: String) { NAME("name") }

/** The picked binding period (kind 0) or account money comes from (kind 1), handed back by the pickers. */
internal class SelectionResultListener(
    private val fragment: OpenFixedRateAccountFragment,
    private val kind: Int,
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        if (kind == 0) fragment.viewModel.onPeriodSelected(result) else fragment.viewModel.onFromAccountSelected(result)
    }
}

/**
 * The first step's view of the bank's answers: kind 0 shows why the bank does not offer the account;
 * any other kind lets the account money comes from be picked only when the customer has one.
 */
internal class OpenFixedRateAccountObserver(
    private val fragment: OpenFixedRateAccountFragment,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val binding = fragment.binding ?: return
        if (kind == 0) {
            binding.errorMessage.text = value as? String
            binding.errorMessage.isVisible = value != null
        } else {
            binding.fromAccountPicker.isEnabled = (value as? List<*>).orEmpty().filterIsInstance<Account>().isNotEmpty()
        }
    }
}

/** Kind 0: the amount field shows what is wrong with the amount once the customer leaves it. */
internal class AmountFocusChangeListener(
    private val binding: FragmentOpenFixedRateAccountBinding,
    private val kind: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val text = binding.amountText.text?.toString().orEmpty()
        if (kind == 0 && !hasFocus && text.isNotEmpty()) {
            binding.amountLayout.error = validateAmount(text).takeIf { it.first }?.second
        }
    }
}

/** Shows the amount typed in [editText] with spaces between its thousands, e.g. "10 000". */
internal class AmountTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        val formatted = text.formatWholeAmount()
        if (formatted != text) {
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            editText.addTextChangedListener(this)
        }
    }
}
