/*
 * List row holding the amount text field for a fund trade. Typing writes the text into the user
 * data cache and refreshes the validation error, while LiveData observers on the request, status,
 * amount and unit push the cached hint, text and error back into the field. The observers are
 * bound to the lifecycle owner passed in, so each bind removes the previous bind's observers
 * before registering new ones, and unbind removes the text watcher.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate

class AmountInputListItem(
    fundTradingDataCache: FundTradingDataCache?,
    private val lifecycleOwner: LifecycleOwner
) : Item<ViewHolder>() {

    /**
     * Read once at construction; a null data cache leaves all four null, so amount writes and
     * observer registration are skipped.
     */
    private val tradingLogic = fundTradingDataCache?.tradingLogic
    private val userDataCache = fundTradingDataCache?.userDataCache
    private val requestCache = fundTradingDataCache?.requestCache
    private val uiLogic = fundTradingDataCache?.uiLogic

    /**
     * Kept in fields so unbind and the next bind can remove exactly the listener and observers
     * that were added.
     */
    private var textWatcher: TextWatcher? = null
    private var requestObserver: Observer<Any?>? = null
    private var bindObserver: Observer<Any?>? = null

    override fun getLayout(): Int = R.layout.fund_trading_amount_input

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context

        val textInputLayout: TextInputLayout = viewHolder.itemView.findViewById(R.id.fundTradingAmountInputLayout)
        val textInputEditText: TextInputEditText = viewHolder.itemView.findViewById(R.id.fundTradingAmountTextInput)
        val configs = FormatterConfigs()

        textInputLayout.setTextInputAccessibilityDelegate(TextInputFullAccessibilityDelegate(textInputLayout, configs))

        // Shows the validation error of the current amount, if any
        val errorCallback: () -> Unit = {
            textInputLayout.error = tradingLogic?.getAmountError()?.resolve(textInputLayout.context)
        }

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Each edit stores the text, or null when the editable is null, then recomputes the
            // error from the trading logic.
            override fun afterTextChanged(s: Editable?) {
                userDataCache?.setAmount(s?.toString())
                errorCallback()
            }
        }
        textInputEditText.addTextChangedListener(textWatcher)

        // Writes the stored amount into the field when it differs from the typed text
        val updateInputText: () -> Unit = {
            val amount = userDataCache?.getAmountText().orEmpty()
            if (textInputEditText.text?.toString() != amount) {
                // The comparison matters: setText fires the watcher again, which writes the amount
                // back into the cache; with equal text nothing is set.
                textInputEditText.setText(amount)
            }
        }

        // Refreshes hint, text and error together; runs on status, amount and unit changes and
        // once directly at the end of bind.
        val bindAction: () -> Unit = {
            textInputLayout.hint = uiLogic?.getAmountHint()?.resolve(context)
            updateInputText()
            errorCallback()
        }

        // Observers are tied to the given lifecycle owner, not to the view holder, so the previous
        // bind's observers are removed before new ones are added.
        requestObserver?.let { requestCache?.requestLiveData?.removeObserver(it) }
        bindObserver?.let {
            requestCache?.statusLiveData?.removeObserver(it)
            userDataCache?.amountLiveData?.removeObserver(it)
            userDataCache?.unitLiveData?.removeObserver(it)
        }
        // Request changes refresh only the text, not the hint or the error.
        requestObserver = Observer<Any?> { updateInputText() }
            .also { requestCache?.requestLiveData?.observe(lifecycleOwner, it) }
        // A unit chosen on the chips renames the field ("Andelar att sälja").
        bindObserver = Observer<Any?> { bindAction() }.also {
            requestCache?.statusLiveData?.observe(lifecycleOwner, it)
            userDataCache?.amountLiveData?.observe(lifecycleOwner, it)
            userDataCache?.unitLiveData?.observe(lifecycleOwner, it)
        }

        // Runs directly so the field is filled even when no observed LiveData holds a value yet.
        bindAction()
    }

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null
        val textInputEditText: TextInputEditText = viewHolder.itemView.findViewById(R.id.fundTradingAmountTextInput)
        // Only the watcher is removed here; the observers stay registered until the next bind or
        // until the lifecycle owner is destroyed.
        textInputEditText.removeTextChangedListener(textWatcher)
    }

    companion object
}
