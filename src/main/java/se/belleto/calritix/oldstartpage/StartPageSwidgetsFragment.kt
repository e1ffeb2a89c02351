/*
 * The start page shows a list of swidgets built from the start page settings. The settings view
 * model is scoped to the activity and delivers the widget ids, and each settings success rebuilds
 * the whole list. The corporate KYC view model is scoped to this fragment and fills one banner
 * swidget. That banner stays first across rebuilds because the same instance is reused. The KYC
 * dialog is shown in the child fragment manager, and its result comes back through the listener
 * registered on that manager. Taps on swidgets and on their accounts or transactions come back
 * through the click listener methods and start the matching screens.
 */
package se.belleto.calritix.oldstartpage

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction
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
import se.belleto.calritix.oldstartpage.digitalkyc.CorpKycNewDialogFragment
import se.belleto.calritix.oldstartpage.digitalkyc.CorpKycViewModel
import se.belleto.calritix.oldstartpage.digitalkyc.extensions.authorizedBannerMessage
import se.belleto.calritix.oldstartpage.digitalkyc.extensions.bannerMessage
import se.belleto.calritix.oldstartpage.digitalkyc.model.CaseType
import se.belleto.calritix.oldstartpage.digitalkyc.model.ClickType
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycMessage
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResponse
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResultData
import se.belleto.calritix.oldstartpage.digitalkyc.model.ReminderLevel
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
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The old start page: the swidgets that the start page settings name, in their order, and at the
 * end the button that opens those settings. A corporate profile's open KYC case shows first, as a banner
 * whose action opens [CorpKycNewDialogFragment].
 */
class StartPageSwidgetsFragment : SwidgetsFragment(), SwidgetClickListener {

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for it with
     * activityViewModels gets this same instance and its state.
     */
    private val settingsViewModel: StartPageSettingsViewModel by activityViewModels()

    /**
     * Only a Success state rebuilds the list. Every state sets the loading indicator, on only for
     * Loading, so any other state hides it and keeps the swidgets already shown.
     */
    private val settingsObserver = Observer<SettingsRequestViewState> { state ->
        if (state is SettingsRequestViewState.Success) {
            populateAdapter(createSwidgets(state.response.widgets))
        }
        showLoading(state is SettingsRequestViewState.Loading)
    }

    /**
     * Scoped to this fragment, so its case lives as long as the fragment's view model store, not
     * the activity's.
     */
    private val corpKycViewModel: CorpKycViewModel by viewModels()

    /**
     * One instance for the fragment's life. Each rebuild in createSwidgets puts this same object
     * first, so a banner message already set survives a settings reload.
     */
    private val corpKycSwidget = CorpKycSwidget()

    /** Set when a next-best-action recommendation was acted on from its disclaimer. */
    var nbaActionStarted = false

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and are
     * registered again for each new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is shown with childFragmentManager, so its results under this request key
        // reach this listener while the view exists.
        childFragmentManager.setFragmentResultListener(
            CorpKycNewDialogFragment.FRAGMENT_RESULT_REQUEST_KEY, viewLifecycleOwner, StartPageResultHandler(this, 1)
        )
        corpKycViewModel.corpKycCase.observe(viewLifecycleOwner) { showCorpKycMessage(it?.let(::corpKycBanner)) }
        // Loads only while the LiveData holds no value yet, so a view created again over a view
        // model that already has a case does not fetch it again.
        if (corpKycViewModel.corpKycCase.value == null) corpKycViewModel.load()
        settingsViewModel.viewState.observe(viewLifecycleOwner, settingsObserver)
        // The same guard as for the KYC case: the settings are requested only when no state has
        // been posted yet.
        if (settingsViewModel.viewState.value == null) settingsViewModel.load()
    }

    /** The swidgets for [widgets], then the start page settings button. */
    fun createSwidgets(widgets: List<WidgetId>): List<Swidget> = listOf(corpKycSwidget) + widgets.mapNotNull {
        // Ids this fragment does not know map to null and are dropped, and the others keep their
        // order. For example, ids ACCOUNTS, FOO, BUDGET give the KYC banner, AccountsSwidget,
        // EasyBudgetSwidget, then the settings button.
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

    /** Shows [message] as the KYC banner; null removes it. */
    fun showCorpKycMessage(message: CorpKycMessage?) {
        // The message is stored first because buildItems reads it. With null, buildItems goes to
        // notAvailable instead of showing items.
        corpKycSwidget.message = message
        corpKycSwidget.buildItems()
    }

    /** The customer's answer to the KYC dialog: a reminder later takes the banner away until the next start. */
    fun handleKycResult(result: CorpKycResultData) {
        // Only a REMINDER answer clears the banner. Other click types leave it as it is, and only
        // a new load or onKycPositiveResult changes it.
        if (result.clickType == ClickType.REMINDER) showCorpKycMessage(null)
    }

    /** After a confirmed KYC answer the case is read again from the bank. */
    fun onKycPositiveResult() {
        // Reloading posts a new case value, and the observer in onViewCreated turns it into a new
        // banner or into null.
        corpKycViewModel.load()
    }

    /**
     * An authorized customer in a PARTY_OUTREACH case gets the authorized text. Any other case
     * gets the text of its reminder level, and a missing level counts as URGENCY_LEVEL_99.
     */
    private fun corpKycBanner(case: CorpKycResponse): CorpKycMessage =
        if (case.authorized && case.caseType == CaseType.PARTY_OUTREACH) {
            authorizedBannerMessage(case.companyName)
        } else {
            (case.reminderLevel ?: ReminderLevel.URGENCY_LEVEL_99).bannerMessage(case.companyName)
        }

    private fun showCorpKycDialog() {
        // Reads the case at tap time. When it is null, the dialog gets a null case and false for
        // authorized.
        val case = corpKycViewModel.corpKycCase.value
        CorpKycNewDialogFragment().apply {
            arguments = bundleOf(
                CorpKycNewDialogFragment.EXTRA_CORP_KYC to case,
                CorpKycNewDialogFragment.EXTRA_CORP_KYC_USER_AUTHORIZED to (case?.authorized == true),
            )
        }.show(childFragmentManager, "CorpKycNewDialogFragment")
    }

    fun openStartPageSettings() {
        // Shown in the parent fragment manager, so the settings dialog belongs to the activity and
        // not to this fragment.
        StartPageSettingsFragment().show(parentFragmentManager, "StartPageSettingsFragment")
    }

    override fun onSwidgetAction(swidgetId: String) {
        // Returns without action when the fragment is not attached to a context. Only four swidget
        // ids start a screen; any other id does nothing here.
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
        // The account manager opens on the tapped account through its id under EXTRA_ACCOUNT_ID.
        startActivity(AccountManagerNavigation.createAccountManagerIntent(context).putExtra(EXTRA_ACCOUNT_ID, account.id))
    }

    override fun showTransactionDetailsScreen(transaction: Transaction) {
        val context = context ?: return
        val intent = Navigator.createIntent(
            context,
            "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity"
        )
        // The transaction is converted with toMenigaTransaction and passed under the key
        // "extraTransaction".
        intent.putExtras(bundleOf("extraTransaction" to transaction.toMenigaTransaction()))
        startActivity(intent)
    }

    override fun showPendingTransactionPopup() {
        // The dialog gets only a confirm button, and its result comes back under
        // "dialogPendingTransaction".
        AlertDialogFragment.newInstance(
            OakText(R.string.start_page_transactions_pending_title),
            OakText(R.string.start_page_transactions_pending_message),
            OakText(R.string.generic_ok),
            requestKey = "dialogPendingTransaction",
        ).show(parentFragmentManager, "javaClass")
    }

    /** The KYC banner: its title, text and, where it has one, the action that opens the KYC dialog. */
    private inner class CorpKycSwidget : Swidget() {
        /**
         * Built anew each time from the current message. Being an inner class, it reaches
         * showCorpKycDialog of this fragment.
         */
        override val swidgetId = "CORP_KYC"

        var message: CorpKycMessage? = null

        override fun buildItems() {
            // Without a message the swidget shows notAvailable and no items.
            val message = message ?: return notAvailable()
            // listOfNotNull drops the link when the message has no alert, leaving only the header
            // and the text.
            update(listOfNotNull(
                OakHeaderItem(title = OakText(message.alertHeading)),
                OakCopyTextItem(OakText(message.heading)),
                if (message.hasAlert) OakLinkItem(OakLink.LinkType.INTERNAL, OakText(message.alertInfo), ::showCorpKycDialog) else null,
            ))
        }
    }

    /** The start page settings button, last on the page. */
    private class EditStartPageSwidget(private val settingsAction: SwidgetAction) : Swidget() {
        override val swidgetId = "EDIT_STARTPAGE"

        override fun buildItems() {
            // A single item that runs the settings action handed in by createSwidgets, which opens
            // openStartPageSettings.
            update(listOf(EditStartPageItem(settingsAction, 0)))
        }
    }

    companion object {
        /**
         * The extra key for the account id added in onAccountClick.
         */
        const val EXTRA_ACCOUNT_ID = "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountId"
    }
}
