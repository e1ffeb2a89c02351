package se.belleto.calritix.oldstartpage

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.oldstartpage.accounts.AccountsSwidget
import se.belleto.calritix.oldstartpage.common.BasicAccountItem
import se.belleto.calritix.oldstartpage.corplatesttransactions.CorpTransactionsSwidget
import se.belleto.calritix.oldstartpage.customerfeedback.CustomerFeedbackSwidget
import se.belleto.calritix.oldstartpage.virtualassistant.VirtualAssistantSwidget
import se.belleto.calritix.oldstartpage.dataconsent.DataConsentSwidget
import se.belleto.calritix.oldstartpage.easybudget.EasyBudgetSwidget
import se.belleto.calritix.oldstartpage.ongoingcases.OngoingCaseSwidget
import se.belleto.calritix.oldstartpage.payment.NewPaymentTransferSwidget
import se.belleto.calritix.oldstartpage.payment.PaymentTransferSwidget
import se.belleto.calritix.oldstartpage.smallpurchases.SmallPurchasesSwidget
import se.belleto.calritix.oldstartpage.topay.SwidgetToPay
import se.belleto.calritix.oldstartpage.service.model.tde.WidgetId
import se.belleto.calritix.oldstartpage.settings.EditStartPageItem
import se.belleto.calritix.oldstartpage.settings.SettingsRequestViewState
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsFragment
import se.belleto.calritix.oldstartpage.settings.StartPageSettingsViewModel
import se.belleto.calritix.oldstartpage.transactions.TransactionsSwidget
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.SwidgetClickListener
import se.belleto.calritix.swidgets.SwidgetsFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * The old start page: the swidgets that the start page settings name, in their order, and at the
 * end the button that opens those settings.
 */
class StartPageSwidgetsFragment : SwidgetsFragment(), SwidgetClickListener {

    private val settingsViewModel: StartPageSettingsViewModel by activityViewModels()

    private val settingsObserver = Observer<SettingsRequestViewState> { state ->
        if (state is SettingsRequestViewState.Success) {
            populateAdapter(createSwidgets(state.response.widgets))
        }
        showLoading(state is SettingsRequestViewState.Loading)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsViewModel.viewState.observe(viewLifecycleOwner, settingsObserver)
        if (settingsViewModel.viewState.value == null) settingsViewModel.load()
    }

    /** The swidgets for [widgets], then the start page settings button. */
    fun createSwidgets(widgets: List<WidgetId>): List<Swidget> = widgets.mapNotNull {
        when (it.id) {
            "ACCOUNTS" -> AccountsSwidget()
            "TRANSACTIONS" -> TransactionsSwidget()
            "NEW_PAYMENT_TRANSFER" -> NewPaymentTransferSwidget()
            "PAYMENT_ITEMS" -> PaymentTransferSwidget()
            "CORPORATE_TRANSACTIONS" -> CorpTransactionsSwidget()
            "DATA_CONSENT" -> DataConsentSwidget()
            "ONGOINGCASES" -> OngoingCaseSwidget()
            "BUDGET" -> EasyBudgetSwidget()
            "SMALLPURCHASE" -> SmallPurchasesSwidget()
            "EINVOICE" -> SwidgetToPay()
            "CUSTOMER_FEEDBACK" -> CustomerFeedbackSwidget()
            "VIRTUAL_ASSISTANT" -> VirtualAssistantSwidget()
            else -> null
        }
    } + EditStartPageSwidget(SwidgetAction(this) { openStartPageSettings() })

    fun openStartPageSettings() {
        StartPageSettingsFragment().show(parentFragmentManager, "StartPageSettingsFragment")
    }

    override fun onSwidgetAction(swidgetId: String) {
        val context = context ?: return
        when (swidgetId) {
            "ACCOUNTS" -> startActivity(AccountManagerNavigation.createAccountManagerIntent(context))
            "TRANSACTIONS" -> startActivity(
                Navigator.createIntent(context, "se.belleto.calritix.feature.transactions.transactionslist.TransactionsActivity")
            )
            "NEW_PAYMENT_TRANSFER" -> startActivity(
                PaymentTransferNavigation.getIntent(context, PaymentTransferDestination.PaymentForm(PaymentEntryPoint.START_PAGE))
            )
            "ONGOINGCASES" -> startActivity(LoanNavigation.getIntent(context))
        }
    }

    override fun onAccountClick(account: BasicAccountItem) {
        val context = context ?: return
        startActivity(AccountManagerNavigation.createAccountManagerIntent(context).putExtra(EXTRA_ACCOUNT_ID, account.id))
    }

    override fun showTransactionDetailsScreen(transaction: Transaction) {
        val context = context ?: return
        val intent = Navigator.createIntent(
            context,
            "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity"
        )
        intent.putExtras(bundleOf("extraTransaction" to transaction))
        startActivity(intent)
    }

    override fun showPendingTransactionPopup() {
        AlertDialogFragment.newInstance(
            OakText(R.string.start_page_transactions_pending_title),
            OakText(R.string.start_page_transactions_pending_message),
            OakText(R.string.generic_ok),
            requestKey = "dialogPendingTransaction",
        ).show(parentFragmentManager, "javaClass")
    }

    /** The start page settings button, last on the page. */
    private class EditStartPageSwidget(private val settingsAction: SwidgetAction) : Swidget() {
        override val swidgetId = "EDIT_STARTPAGE"

        override fun buildItems() {
            update(listOf(EditStartPageItem(settingsAction, 0)))
        }
    }

    companion object {
        const val EXTRA_ACCOUNT_ID = "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountId"
    }
}
