package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.findFragment
import se.belleto.calritix.lending.ucl.domain.model.UCLAccount
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.sparbankerna.calritix.R

/**
 * The rows of the offer's additional information (the sections [UCLOfferAdditionalInfoStateListener] builds) and
 * their taps: an account picker lists the customer's accounts to choose from, Continue goes to the screen's view
 * model.
 */
internal class UCLOfferAdditionalInfoAdapter(private val offer: UCLOffer) : ScrollViewAdapter() {

    private var container: LinearLayout? = null

    private val viewModel: UCLOfferAdditionalInfoViewModel?
        get() = container?.findFragment<UCLOfferAdditionalInfoFragment>()?.getViewModel()

    /** Draws the rows into [container], laid out side by side where not [vertical]. */
    fun attach(container: LinearLayout, vertical: Boolean) {
        this.container = container
        attachTo(container, false)
    }

    fun onDisbursementAccountEditClicked(state: UCLOfferAdditionalInfoState) =
        pickAccount(state, R.string.loan_ucl_green_step2_picker_disbursement_title) { viewModel?.onDisbursementAccountSelected(it) }

    fun onDebitAccountEditClicked(state: UCLOfferAdditionalInfoState) =
        pickAccount(state, R.string.loan_ucl_green_step2_picker_debit_title) { viewModel?.onDebitAccountSelected(it) }

    /** Opens the payment details of [creditToRedeem] (as the view model has it now: it may have been saved since). */
    @Suppress("UNUSED_PARAMETER")
    fun onRedemptionEditClicked(state: UCLOfferAdditionalInfoState, creditToRedeem: UCLCreditToRedeem) {
        viewModel?.onRedemptionEditClicked(creditToRedeem)
    }

    fun onNextClicked() {
        viewModel?.onNextClicked()
    }

    /** Lists the customer's accounts (as the view model has them now: a row may have been drawn before they loaded). */
    private fun pickAccount(state: UCLOfferAdditionalInfoState, title: Int, onPicked: (UCLAccount) -> Unit) {
        val context = container?.context ?: return
        val accounts = (viewModel?.state?.value ?: state).accounts
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(accounts.map { "${it.name} ${it.fullyFormattedNumber.orEmpty()}".trim() }.toTypedArray()) { _, which ->
                onPicked(accounts[which])
            }
            .show()
    }
}
