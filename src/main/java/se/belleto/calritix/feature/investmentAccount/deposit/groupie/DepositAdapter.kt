/*
 * Builds the deposit form as a Groupie adapter with two sections and rebuilds it whenever shared
 * request or user data changes. Its state comes from the activity-wide deposit singleton: the
 * logic supplies the target account and the launch intent, and UserData supplies the amount, date
 * and note data the input rows are bound to. The launch intent chooses the variant. An ISK
 * base-info extra adds the tax link, and a CE base-info extra removes the glossary, date,
 * completion-help and note rows. All form rows go into buttonSection, and mainSection is left for
 * the fragment's error items.
 */
package se.belleto.calritix.feature.investmentAccount.deposit.groupie

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositLogic
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositViewModel
import se.belleto.calritix.feature.investmentAccount.deposit.model.UserData
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.IskDepositBaseInfoResponse
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getAmountFormatted
import se.belleto.calritix.feature.investmentAccount.util.DatePickerItem
import se.belleto.calritix.feature.investmentAccount.util.TextInputItem
import se.belleto.calritix.feature.investmentAccount.util.addDenseItem
import se.belleto.calritix.feature.investmentAccount.util.addLink
import se.belleto.calritix.general.util.AmountInputFilter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

/**
 * The fragment supplies every click callback. The adapter only places them on rows, so the caller
 * decides what each one does.
 */
class DepositAdapter(context: Context?, private val onGlossaryClicked: () -> Unit, private val onWhenCompleteClicked: () -> Unit, private val onTaxInfoClicked: () -> Unit, private val onApproveClicked: () -> Unit, private val onCancelClicked: () -> Unit) : GroupAdapter<ViewHolder>() {
    private val logic: InvestmentAccountDepositLogic?
    private val userData: UserData?
    private val viewModel: InvestmentAccountDepositViewModel?
    private val isIsk: Boolean
    /**
     * Both flags are fixed at construction by whether the launch intent carries the matching
     * base-info URI extra. The two are independent, so when both are true the tax link and the CE
     * omissions both apply.
     */
    private val isCe: Boolean
    private val errorData: MutableLiveData<*>?
    private val rebuildObserver = Observer<Any?> { buildItems() }
    /**
     * Every LiveData passed to observeLiveData is kept here. This lets the single rebuildObserver,
     * which rebuilds the whole list on any emission, be detached from and reattached to all of
     * them in one pass.
     */
    private val observedLiveData = ArrayList<MutableLiveData<*>>()
    /**
     * This adapter leaves mainSection empty, and the fragment shows error items in it.
     */
    val mainSection: Section = Section()
    val buttonSection: Section = Section()

    init {
        val singleton = InvestmentAccountDepositActivitySingleton.getInstance(context)
        logic = singleton?.logic
        val requestCache = singleton?.requestCache
        userData = singleton?.userData

        viewModel = InvestmentAccountDepositViewModel.fromContext(context)
        isIsk = logic?.launchData?.intent?.getStringExtra("extraIskDepositBaseInfoUri") != null
        isCe = logic?.launchData?.intent?.getStringExtra("extraCeDepositBaseInfoUri") != null
        errorData = InvestmentAccountDepositViewModel.fromContext(context)?.getErrorData()

        // Adding mainSection first keeps any error items above the form rows.
        add(mainSection)
        add(buttonSection)

        // Each observeForever registration has no lifecycle owner, so it is removed when the
        // adapter leaves its RecyclerView and added again when it is attached.
        observeLiveData(requestCache?.baseInfoRequest)
        observeLiveData(requestCache?.accountsRequest)
        observeLiveData(requestCache?.accountDetailsRequest)
        observeLiveData(userData?.refreshTrigger)

        // This explicit build covers the case where no observed source holds a value yet. Sources
        // that already have one trigger extra rebuilds when they are registered.
        buildItems()
    }

    /**
     * Every row is recreated on each call. The new list goes to buttonSection.update with move
     * detection on, so Groupie diffs it against the rows already shown.
     */
    private fun buildItems() {
        val items = ArrayList<Group>()

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        items.add(FromAccountPickerItem())

        // The name and the number each prefer the logic's target account, then fall back to the
        // launch intent extra, then to an empty string. This means the to-account picker always
        // gets text.
        var accountName = logic?.toAccount()?.name
        if (accountName == null) {
            accountName = logic?.launchData?.intent?.getStringExtra("extraAccountName") ?: ""
        }

        var accountNumber = logic?.toAccount()?.fullyFormattedNumber
        if (accountNumber == null) {
            accountNumber = logic?.launchData?.intent?.getStringExtra("extraAccountNumber") ?: ""
        }

        // The information area is added only when the account returns information text.
        val description = logic?.toAccount()?.getInformationText()

        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        items.add(PickerItem(OakText(R.string.sni_generic_label_to_account), OakText(accountName), OakText(accountNumber)))
        description?.let {
            items.add(OakInformationAreaItem(OakText(it)))
        }
        if (isIsk) {
            items.addLink(R.string.investment_account_deposit_read_about_taxes, onTaxInfoClicked)
        }

        // The balance extras are raw strings formatted as SEK amounts, and a missing extra leaves
        // the value null. The available-amount row is still passed to addDenseItem when the value
        // is null, but the trading-amount row is skipped.
        val extraBalanceAmountString = logic?.launchData?.intent?.getStringExtra("extraBalanceAmount")
        val availableBalance = extraBalanceAmountString?.let {
            getAmountFormatted(AmountCurrency(it, "SEK"))
        }

        val extraToTradeForAmountString = logic?.launchData?.intent?.getStringExtra("extraToTradeForAmount")
        val toTradeForAmount = extraToTradeForAmountString?.let {
            getAmountFormatted(AmountCurrency(it, "SEK"))
        }

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        items.addDenseItem(R.string.sni_portfolio_holding_settlement_list_item_available_amount, availableBalance)
        toTradeForAmount?.let {
            items.add(OakDenseListItem(OakTextConfig(OakText(R.string.sni_portfolio_holding_available_for_trading)), ValueTextConfig(OakTextConfig(OakText(it)))))
        }

        if (!isCe) {
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.add(OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.generic_glossary), onClick = onGlossaryClicked))
        }

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        val amountData = userData?.amount
        val validationData = userData?.validation

        // The amount and note inputs share the same error and validation data and are told apart
        // by their keys. Only the amount input gets an AmountInputFilter.
        items.add(TextInputItem(R.layout.item_deposit_amount_input, amountData, errorData, validationData, "amount", AmountInputFilter()))

        if (!isCe) {
            // The selectable range runs from the current moment to the same moment twelve months
            // later, and it is recomputed on every rebuild.
            val minimumDepositDate = Calendar.getInstance()
            val maximumDepositDate = Calendar.getInstance().apply {
                add(Calendar.MONTH, 12)
            }
            items.add(OakSpaceItem(OakSpacingSize.DEFAULT))

            val dateData = userData?.date
            // The date picker's error source is fetched from the view model again here instead of
            // reusing errorData.
            val dateValueData = viewModel?.getErrorData()
            items.add(DatePickerItem(dateData, dateValueData, minimumDepositDate, maximumDepositDate, R.string.sni_settlement_deposit_date_label, R.string.sni_generic_date_immediately, validationData, false))
        }
        if (!isCe) {
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            items.add(OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.investment_account_deposit_when_complete), onClick = onWhenCompleteClicked))
        }

        // The recurring-transfer row appears only when the base info response has a periodicity.
        // So the row can show up on a later rebuild, once that data has arrived.
        if ((logic?.requests?.baseInfoRequest?.currentData() as IskDepositBaseInfoResponse?)?.periodicity != null) {
            items.add(RecurringTransferItem())
        }
        if (!isCe) {
            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            val note = userData?.note
            items.add(TextInputItem(R.layout.item_deposit_note_input, note, errorData, validationData, "noteToSender", null))
        }

        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // Approve and cancel are always the last two content rows in every variant, followed only
        // by spacing.
        items.add(OakButtonItem(Button.SIGN, OakText(R.string.generic_approve), onApproveClicked))
        items.add(OakButtonItem(Button.TEXT, OakText(R.string.generic_cancel), onCancelClicked))
        items.add(OakSpaceItem(OakSpacingSize.QUAD))

        buttonSection.update(items, true)
    }

    /**
     * Null sources are skipped. Any other source is recorded and observed at once.
     */
    private fun observeLiveData(liveData: MutableLiveData<*>?) = liveData?.let {
        observedLiveData.add(it)
        it.observeForever(rebuildObserver)
    }

    /**
     * The shared observer is registered again on each attach, pairing with its removal on detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        observedLiveData.forEach { it.observeForever(rebuildObserver) }
    }

    /**
     * This runs when the fragment clears the adapter in onDestroyView. The observers have no
     * lifecycle owner, so without this removal the activity-wide LiveData would keep referencing
     * this adapter after the view is gone.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        observedLiveData.forEach { it.removeObserver(rebuildObserver) }
    }
}
