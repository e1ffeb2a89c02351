/*
 * Binds an amount input row to the monthly savings user data and the async view model, both taken
 * from the view's context. Each bind first runs the cleanup from the previous bind. It then
 * registers observeForever observers on the view model state, the presets and the validation data,
 * and stores one lambda that removes all three. The field text is filled before a new text watcher
 * is attached. The watcher is kept in the item view's tag so the next bind of that view can detach
 * it.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.text.TextWatcher
import androidx.compose.animation.core.c_2
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.AnswerSelectedAction
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.AmountPresetSelectListener
import se.belleto.calritix.feature.marketdataclassification.ui.BindingObserver
import se.belleto.calritix.feature.monthlysavings.model.SavingsType
import se.belleto.calritix.feature.monthlysavings.model.getAsyncViewModel
import se.belleto.calritix.feature.monthlysavings.model.getMonthlySavingsSingleton
import se.belleto.calritix.feature.monthlysavings.util.TextWatcherLocal
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate

/**
 * layoutId is both the inflated layout and a switch: the allocation layout shows amountValue(),
 * and any other layout shows the stored amount text only when presets are absent.
 */
class AmountInputItem(val layoutId: Int) : Item<ViewHolder>() {
    /**
     * Cleanup for the observers registered by the latest bind; null once it has run.
     */
    private var releaseObservers: (() -> Unit)? = null

    override fun getLayout(): Int = layoutId

    override fun bind(viewHolder: ViewHolder, position: Int): Unit = with(viewHolder.itemView) {
        // A row can be bound again without unbind in between, and observeForever is never removed
        // automatically, so skipping this would leave older observers still writing into the view.
        releaseObservers?.invoke()
        releaseObservers = null
        // Either value may be null; every later use goes through safe calls, so the row still
        // binds, only without data.
        val userData = getMonthlySavingsSingleton(context)?.userData
        val viewModel = context.getAsyncViewModel()
        val textInputLayout: TextInputLayout? = findViewById(ViewIds.inputLayoutId)
        val editText = textInputLayout?.editText

        // One shared callback feeds both the view model state observer and the presets observer.
        // The observers added here are removed again on the next bind or in unbind.
        val callback = c_2(11, viewModel, userData, textInputLayout, this@AmountInputItem)
        val stateData = viewModel?.stateData()
        val stateObserver = BindingObserver(callback, 3)
        stateData?.observeForever(stateObserver)

        val presetsObserver = AmountPresetSelectListener(22, callback, editText)
        userData?.presets?.observeForever(presetsObserver)
        val validationObserver = ActionCallback(textInputLayout, userData, 0)
        userData?.validation?.observeForever(validationObserver)
        releaseObservers = {
            stateData?.removeObserver(stateObserver)
            userData?.presets?.removeObserver(presetsObserver)
            userData?.validation?.removeObserver(validationObserver)
        }

        // Falls back to an empty string, so setText clears text left in a recycled view instead of
        // keeping it.
        val fieldValue = userData?.amount?.value ?: ""

        // Any non-null presets value counts, whatever it holds, and stops the stored amount from
        // being written into the field below.
        val isToggle = userData?.presets?.value != null

        if (layoutId == R.layout.item_monthly_saving_amount_allocation_view) {
            // A null amountValue() gives an empty field rather than the text "null".
            editText?.setText((userData?.amountValue()?.toString()) ?: "")

        }

        // Without presets the stored amount is shown in the input field
        if (!isToggle && layoutId != R.layout.item_monthly_saving_amount_allocation_view) {
            editText?.setText(fieldValue)
        }
        /////initializing the textwatcher
        (viewHolder.itemView.tag as? TextWatcher)?.let { textWatcher ->
            editText?.removeTextChangedListener(textWatcher)
        }

        // Attached only after the setText calls above, so the text set during bind does not reach
        // this watcher.
        val textWatcher =
            TextWatcherLocal(
                AnswerSelectedAction(
                    14,
                    editText,
                    userData,
                    textInputLayout
                )
            )
        editText?.addTextChangedListener(textWatcher)
        // The next bind of this view reads the tag to remove this watcher before adding its own.
        viewHolder.itemView.tag = textWatcher
        textInputLayout?.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT

        // Helper text is removed only for deposit savings; nothing here sets it for other types.
        if (userData?.savingsType?.value == SavingsType.SAVE_IN_DEPOSIT)
            textInputLayout?.helperText = null

        /**
         * Content descriptions for the text input
         */
        textInputLayout?.setTextInputAccessibilityDelegate(
            TextInputFullAccessibilityDelegate(
                textInputLayout,
                FormatterConfigs()
            )
        )
    }

    /**
     * Runs the stored cleanup so the observers stop referencing this row's views once it leaves
     * the list.
     */
    override fun unbind(viewHolder: ViewHolder) {
        releaseObservers?.invoke()
        releaseObservers = null
        super.unbind(viewHolder)
    }
}
