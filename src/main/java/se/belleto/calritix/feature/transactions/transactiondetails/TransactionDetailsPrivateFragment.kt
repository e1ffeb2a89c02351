/*
 * Shows one transaction's details as a RecyclerView of Groupie sections: a highlight header,
 * category and tag sections, an optional virtual-assistant entry, the account section and the
 * transaction details section. onViewCreated fixes the section order in the adapter, starts
 * loading and observes three view-model values. Each observer calls addAccountSections with the
 * latest of all three values, which rebuilds the account section and then calls updateTransaction
 * to refresh the header, details, categories and tags. Results from the screens launched here come
 * back through onActivityResult, which writes the changed transactions into the view model so the
 * selectedTransaction observer redraws the page.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TtsSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Group
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.replaceWith
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.VirtualAssistantAuthorization
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.isSameLanguage
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.periodtransactions.ui.tags.TagChipData
import se.belleto.calritix.feature.periodtransactions.ui.tags.TagsChipGroupItem
import se.belleto.calritix.feature.transactions.tags.EditTransactionTagsActivity
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity
import se.belleto.calritix.feature.transactions.common.ErrorSection
import se.belleto.calritix.feature.transactions.extensions.isSwishTransaction
import se.belleto.calritix.feature.transactions.extensions.transactionSwishFrom
import se.belleto.calritix.feature.transactions.extensions.transactionSwishTo
import se.belleto.calritix.feature.transactions.transactiondetails.sections.AccountDetailsSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.AggregatedAccountDetailsSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.ApiErrorAttentionSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.CategorySection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.HighlightSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.PrivateAccountDetailsSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.TaggingSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.TransactionDetailsSection
import se.belleto.calritix.feature.transactions.transactiondetails.sections.VirtualAssistantSection
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsViewModel
import se.belleto.calritix.general.model.AbstractAccount
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.ExternalAccount
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.lib.rixinst.model.RixInstTransactionDetails
import se.belleto.calritix.paymenttransfer.model.BaseTransaction
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar
import tracking.trackPageView

internal class TransactionDetailsPrivateFragment : AwesomeFragment() {

    /**
     * Resolved lazily, so the ViewModelProvider scoped to this fragment is only created on first
     * access; the public getter also lets RixInstHelpMenuProvider read rixInstResponse.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this)[TransactionDetailsViewModel::class.java]
    }
    val viewModel: TransactionDetailsViewModel
        get() = viewModelLazy.value

    override fun getLayoutResId(): Int = R.layout.fragment_full_screen_recycler_view

    /**
     * These sections are created once with the fragment and added to the adapter in onViewCreated;
     * later code only updates, replaces or clears their contents, so the adapter keeps these same
     * instances.
     */
    private val highlightSection = HighlightSection()
    private val categorySection = CategorySection()
    private val taggingSection = TaggingSection()
    private val mainSection = Section()
    /**
     * The lambda handed to the section lets it run loadTransactionDetails again on its own.
     */
    private val transactionDetailsSection = TransactionDetailsSection { viewModel.loadTransactionDetails() }
    private val errorSection = ErrorSection()
    private val apiErrorSection = ApiErrorAttentionSection()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 14 and 15 match the startActivityForResult calls in updateTransaction; code 13
        // carries recategorized transactions under extraRecategorizedTransactions.
        when (requestCode) {
            13 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {

                        // From API 33 the typed overload is used; earlier releases only offer the
                        // untyped, deprecated one, hence the suppression.
                        val resultRecategorizedTransactions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelableArrayListExtra("extraRecategorizedTransactions", MenigaTransaction::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            data.getParcelableArrayListExtra<MenigaTransaction>("extraRecategorizedTransactions")
                        }

                        // A missing extra leaves the view model untouched.
                        resultRecategorizedTransactions?.let {
                            replaceRecategorizedTransactions(it)
                        }

                    }
                }
            }
            15 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {

                        // The deleted and edited branches exclude each other; a result with
                        // neither flag set is ignored.
                        if (it.getBooleanExtra("extraTagDeleted", false)) {

                            val resultRecategorizedTransactions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                it.getParcelableArrayListExtra("extraResultUpdatedTransactions", MenigaTransaction::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                data.getParcelableArrayListExtra<MenigaTransaction>("extraResultUpdatedTransactions")
                            }
                            val tag = it.getStringExtra("extraTag")

                            // The snackbar is skipped when the tag screen reports it was
                            // cancelled, but the returned transactions are still applied.
                            if (!it.getBooleanExtra("extraActivityCancelled", false)) {
                                Snackbar.make(requireView(), R.string.tag_deleted, Snackbar.LENGTH_SHORT).styleSnackbar()
                            }

                            resultRecategorizedTransactions?.let { transactions ->

                                replaceRecategorizedTransactions(transactions)

                                tag?.let { deletedTag ->

                                    // Drop the deleted tag from the current transaction
                                    val model = viewModel
                                    // Example: tags [food, trip] with deletedTag trip leave
                                    // [food], and null tags stay null. Setting selectedTransaction
                                    // fires its observer, which rebuilds the page through
                                    // addAccountSections, and tagsUpdated records the change on
                                    // the view model.
                                    val remainingTags = model.currentTransaction.tags?.filter { tagName -> tagName != deletedTag }
                                    val updatedTransaction = model.currentTransaction.withTags(remainingTags)
                                    model.currentTransaction = updatedTransaction
                                    model.selectedTransaction.value = updatedTransaction
                                    model.tagsUpdated = true

                                }
                            }
                        } else if (it.getBooleanExtra("extraTagEdited", false)) {

                            val resultRecategorizedTransactions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                it.getParcelableArrayListExtra("extraResultUpdatedTransactions", MenigaTransaction::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                data.getParcelableArrayListExtra<MenigaTransaction>("extraResultUpdatedTransactions")
                            }

                            val tag = it.getStringExtra("extraTag")

                            resultRecategorizedTransactions?.let { transactions ->

                                viewModel.updateTransactions(transactions)

                                // The fragment's own extraTag argument is compared with the
                                // returned tag. Only when they differ is the current transaction
                                // looked up again by id in the refreshed list (first match, or
                                // null if it is gone), and the new tag stored as editedTag.
                                arguments?.getString("extraTag").let { incomingTag ->

                                    if (tag != incomingTag) {
                                        // Reselect the current transaction from the refreshed list
                                        val model = viewModel
                                        model.selectedTransaction.value = (
                                                model.transactions.filter { transaction ->
                                                    transaction.id == model.currentTransaction.id
                                                }.getOrNull(0))
                                        model.editedTag = tag
                                    }

                                }

                            }

                        }
                    }
                }
            }
            14 -> {
                // Request 14 comes from the edit-tags action; the single returned transaction
                // becomes the selection and replaces its entry in the list.
                if (resultCode == Activity.RESULT_OK && data?.hasExtra("extraTransaction") == true) {
                    val resultTransaction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getParcelableExtra("extraTransaction", MenigaTransaction::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        data.getParcelableExtra<MenigaTransaction>("extraTransaction")
                    }

                    resultTransaction?.let {
                        viewModel.selectedTransaction.value = it
                        viewModel.updateTransactions(listOf(it))
                    }
                }
            }
        }
    }

    /**
     * Order matters: the selection is swapped for the returned copy with the same id before the
     * list update, so observers of selectedTransaction see the new data. If no returned
     * transaction matches, the selection stays as it was.
     */
    private fun replaceRecategorizedTransactions(recategorizedTransactions: ArrayList<MenigaTransaction>) {
        // Replace any current selected transaction
        recategorizedTransactions.find {
            it.id == (viewModel.selectedTransaction.value?.id ?: "")
        }?.let {
            viewModel.selectedTransaction.value = it
        }

        // Update our main transaction list
        viewModel.updateTransactions(recategorizedTransactions)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Change animations are turned off so that rebinding an item after a section update does
        // not cross-fade.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // Sections appear in the order added: errors first, then the highlight, category and tags,
        // the optional assistant entry, the account section, the details section and a trailing
        // space.
        recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(errorSection)
            add(apiErrorSection)
            add(highlightSection)
            add(categorySection)
            add(taggingSection)
            // All five checks must pass. The amount check limits the entry to transactions of zero
            // or less, and the last check requires the current app locale to match English by
            // language.
            val userShouldSeeVA = featureFlags.isEnabled("PTR_account_history_VA") &&
                    viewModel.transactionAmount() <= 0 &&
                    VirtualAssistantAuthorization.isAuthorized() &&
                    AppConfigStore.getInstance().isVirtualAssistantEnabled &&
                    viewModel.run { isSameLanguage(AppLocale.current(), AppLocale.ENGLISH) }
            if (userShouldSeeVA) {
                val openVirtualAssistant = {
                    startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.customerservice.VirtualAssistantActivity"))
                }
                add(
                    VirtualAssistantSection(
                        null,
                        listOf(
                            OakHeaderItem(R.string.transaction_details_more_info_title),
                            OakFullBleedDividerItem(),
                            OakListItem(
                                leftDrawable = R.drawable.oak_ic_chat,
                                firstLineConfig = TextConfig(OakText(R.string.virtual_assistance_title), null),
                                secondLineConfig = TextConfig(OakText(R.string.virtual_assistance_body), null),
                                onItemClick = { openVirtualAssistant() }
                            ),
                            OakFullBleedDividerItem()
                        )
                    )
                )
            }
            add(mainSection)
            add(transactionDetailsSection)
            add(OakSpaceItem())
        }

        // Loading starts before the observers are registered; an observer added afterwards still
        // receives the latest value once it arrives.
        viewModel.loadTransactionDetails()

        // Each of the three observers passes its fresh value together with the current value of
        // the other two, so the page ends up the same whichever arrives first.
        viewModel.selectedTransaction.observe(viewLifecycleOwner) {
            addAccountSections(viewModel.account.value, viewModel.rixInstResponse.value?.details)
        }

        viewModel.account.observe(viewLifecycleOwner) { account ->
            addAccountSections(account, viewModel.rixInstResponse.value?.details)
        }

        viewModel.rixInstResponse.observe(viewLifecycleOwner) { response ->
            addAccountSections(viewModel.account.value, response?.details)
            // The help menu provider is only added once instruction details exist, and it is tied
            // to the view lifecycle, so it goes away with the view.
            if (response?.details != null) {
                requireActivity().addMenuProvider(RixInstHelpMenuProvider(this), viewLifecycleOwner)
            }
        }

        // The account is only fetched when the view model does not already hold one, e.g. when the
        // view model outlived a recreated view.
        if (viewModel.account.value == null) {
            viewModel.loadAccount()
        }

        trackPageView("accounts/account/account-history/transaction-details", AdobeTracker)
    }

    /**
     * Picks one of three section types for the account and swaps it into mainSection, then
     * refreshes the rest of the page through updateTransaction.
     */
    private fun addAccountSections(account: AbstractAccount?,
                                   details: RixInstTransactionDetails?) {
        val section: Section = when {
            // Aggregated spending accounts and external accounts both use
            // AggregatedAccountDetailsSection. The external one takes its bank name from the view
            // model's aggregatedInstitute, has no clearing number and uses lastSynced for the
            // update text.
            account is SpendingAccount && account.type == SpendingAccount.Type.AGGREGATED_ACCOUNT -> {
                AggregatedAccountDetailsSection(
                        viewModel.transactionAmount(),
                        account.bankName,
                        account.name,
                        account.clearingNumber,
                        account.accountNumber,
                        account.balance,
                        getString(R.string.account_last_updated_with_date, account.lastUpdated))
            }
            account is ExternalAccount -> {
                AggregatedAccountDetailsSection(
                        viewModel.transactionAmount(),
                        viewModel.aggregatedInstitute?.let { AggregatedInstitute.displayName(it) },
                        account.name,
                        null,
                        account.accountNumber,
                        account.balance,
                        getString(R.string.account_last_updated_with_date, account.lastSynced))
            }
            else -> {
                // Every other case, including a null account, builds a private details section
                // from list items.
                val amount = viewModel.transactionAmount()
                val transaction = viewModel.selectedTransaction.value as? MenigaTransaction
                val detailsSection = PrivateAccountDetailsSection()
                // Only a strictly negative amount counts as a withdrawal here: -250.0 gives true,
                // 0.0 gives false.
                val isWithdrawal = amount < 0.0
                val creditCardsEnabled = featureFlags.isEnabled("sb-2253_AndromedaGetCreditCards")
                val items = mutableListOf<OakListItem>()

                // Credit card accounts show the card instead of the account numbers
                if (creditCardsEnabled && account is SpendingAccount
                        && (account.type == SpendingAccount.Type.CREDITCARD_ACCOUNT)) {
                    items.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(account.name), null),
                            secondLineConfig = TextConfig(
                                    OakText(transaction?.creditCardInfo?.maskedCardNumber ?: ""), null),
                            thirdLineConfig = if (transaction?.creditCardInfo?.supplementaryCard != null) {
                                TextConfig(OakText(R.string.transaction_details_supplementary_card), null)
                            } else {
                                null
                            }))
                } else {
                    // An Account uses its availableAmount(), a SpendingAccount its availableAmount
                    // property, and any other account its balance; a null account gives null.
                    val availableAmount = account?.let {
                        when (it) {
                            is Account -> it.availableAmount()
                            is SpendingAccount -> it.availableAmount
                            else -> it.balance
                        }
                    }
                    // Four rows: name, clearing number, account number and available amount; with
                    // a null account every shown value is null.
                    items.addAll(listOf(
                            OakListItem(
                                    firstLineConfig = TextConfig(OakText(R.string.generic_account_info_name), null),
                                    secondLineConfig = TextConfig(OakText(account?.name), null)),
                            OakListItem(
                                    firstLineConfig = TextConfig(OakText(R.string.generic_account_info_clearingnumber), null),
                                    secondLineConfig = TextConfig(OakText(account?.clearingNumber), null)),
                            OakListItem(
                                    firstLineConfig = TextConfig(OakText(R.string.generic_account_info_accountnumber), null),
                                    secondLineConfig = TextConfig(OakText(account?.accountNumber()), null)),
                            OakListItem(
                                    firstLineConfig = TextConfig(OakText(R.string.account_available_amount), null),
                                    secondLineConfig = TextConfig(OakText(availableAmount), null))))
                }

                // Alias and agent rows appear only for non-empty values, the same checks the help
                // menu uses for its flags.
                details?.creditor?.creditorAlias?.takeIf { it.isNotEmpty() }?.let { creditorAlias ->
                    items.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.recipients_alias), null),
                            secondLineConfig = TextConfig(OakText(creditorAlias), null)))
                }

                details?.creditor?.creditorAgent?.takeIf { it.isNotEmpty() }?.let { creditorAgent ->
                    items.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.reference_party), null),
                            secondLineConfig = TextConfig(OakText(creditorAgent), null)))
                }

                // Withdrawals read the Swish number with transactionSwishFrom and deposits with
                // transactionSwishTo; the row is added only when the result is non-empty.
                val swishNumber = if (isWithdrawal) {
                    transaction?.let { transactionSwishFrom(it) }
                } else {
                    transaction?.let { transactionSwishTo(it) }
                }
                if (!swishNumber.isNullOrEmpty()) {
                    items.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.transaction_details_swish_phone_number), null),
                            secondLineConfig = TextConfig(OakText(swishNumber), null)))
                }

                val accountDetailsSection = AccountDetailsSection(isWithdrawal, items)
                // A Swish transaction gets a second section for the other party. Incoming ones use
                // SwishFromName and transactionSwishFrom with true as the first argument; outgoing
                // ones use SwishToName and transactionSwishTo with false.
                if (transaction != null && transaction.isSwish) {
                    // The Swish counterpart gets its own section
                    val swishSection = if (transaction.isIncomingSwish) {
                        AccountDetailsSection(true,
                                listOf(
                                        OakListItem(
                                                firstLineConfig = TextConfig(OakText(R.string.generic_name), null),
                                                secondLineConfig = TextConfig(
                                                        OakText(transaction.dataValue("SwishFromName")), null)
                                        ),
                                        OakListItem(
                                                firstLineConfig = TextConfig(OakText(R.string.transaction_details_swish_phone_number), null),
                                                secondLineConfig = TextConfig(
                                                        OakText(transactionSwishFrom(transaction)), null)
                                        )
                                ))
                    } else {
                        AccountDetailsSection(false,
                                listOf(
                                        OakListItem(
                                                firstLineConfig = TextConfig(OakText(R.string.generic_name), null),
                                                secondLineConfig = TextConfig(
                                                        OakText(transaction.dataValue("SwishToName")), null)
                                        ),
                                        OakListItem(
                                                firstLineConfig = TextConfig(OakText(R.string.transaction_details_swish_phone_number), null),
                                                secondLineConfig = TextConfig(
                                                        OakText(transactionSwishTo(transaction)), null)
                                        )
                                ))
                    }
                    detailsSection.update(listOf(accountDetailsSection, swishSection), true)
                } else {
                    detailsSection.update(listOf(accountDetailsSection), true)
                }
                detailsSection
            }
        }

        // mainSection keeps its place in the adapter while its contents are replaced by the chosen
        // section.
        mainSection.replaceWith(section)

        updateTransaction(viewModel.selectedTransaction.value, details)
    }

    /**
     * Builds the highlight header whenever a context and a transaction exist. It stops before the
     * details, category and tag sections while no account is loaded; those are filled in on a
     * later call, once the account observer fires.
     */
    private fun updateTransaction(item: BaseTransaction?, rixInstTransactionDetails: RixInstTransactionDetails?) {
        context?.let { ctx ->
            item?.let { transaction ->
                val titleRes = when {
                    (transaction is MenigaTransaction) && (transaction.typeCode == 289) -> R.string.account_reserved_amount
                    // A Meniga transaction with typeCode 289 gets the reserved-amount title before
                    // the sign is checked. Otherwise 0.0 and below count as a withdrawal, and only
                    // positive amounts as a deposit.
                    transaction.amount <= 0.0 -> R.string.transactions_details_withdrawal
                    else -> R.string.transactions_details_deposit
                }
                val description = when {
                    (transaction is MenigaTransaction) && transaction.isSwish && transaction.isIncomingSwish -> {
                        ctx.getString(R.string.transaction_details_swish_from, transaction.dataValue("SwishFromName"))
                    }
                    (transaction is MenigaTransaction) && transaction.isSwish && !transaction.isIncomingSwish -> {
                        ctx.getString(R.string.transaction_details_swish_to, transaction.dataValue("SwishToName"))
                    }
                    else -> {
                        // With the flag on, a positive amount with a non-empty rixInstReference
                        // shows the generic deposit text in place of the bank description; Swish
                        // transactions were already given the other party's name above.
                        val depositTitleEnabled = featureFlags.isEnabled("sb-2241_PTR_RPAPP_RIX_Inst_Deposit_Title")
                        if (!transaction.rixInstReference.isNullOrEmpty()
                                && transaction.amount > 0
                                && depositTitleEnabled) {
                            ResourcesUtil.getString(R.string.transactions_details_deposit)
                        } else {
                            transaction.description
                        }
                    }
                }
                // For Swish transactions, positive amounts show transactionSwishFrom and all
                // others transactionSwishTo; non-Swish transactions get no extra line.
                val extraInfo = if (transaction.isSwishTransaction()) {
                    if (transaction.amount > 0) {
                        transactionSwishFrom(transaction)
                    } else {
                        transactionSwishTo(transaction)
                    }
                } else {
                    null
                }
                val highlightItem = OakHighlightAreaItem(
                        title = OakText(titleRes),
                        description = OakHighlightAreaItem.TextConfig(OakText(description)),
                        extraInfo = extraInfo?.toOakText(),
                        priceLabel = OakText(R.string.generic_amount),
                        price = transaction.amount.formatAmount().toOakText(),
                        informationLabel = OakText(R.string.generic_date),
                        information = transaction.date.toOakText())

                // Numbers in the description are read digit by digit by screen readers
                val spokenDescription = SpannableString(description ?: "")
                // Each run of digits gets its own TtsSpan. For "Ref 12345" the match covers
                // indices 4 to 8, and the span ends at 9 because setSpan's end index is exclusive.
                Regex("\\d+").findAll(description ?: "").forEach { match ->
                    spokenDescription.setSpan(
                            TtsSpan.DigitsBuilder().setDigits(match.value).build(),
                            match.range.first,
                            match.range.last + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }

                // The plain description stays the first TextConfig value, and the spanned copy is
                // passed as the second.
                highlightSection.replaceWith(highlightItem.copy(
                        description = OakHighlightAreaItem.TextConfig(OakText(description), OakText(spokenDescription))))
            }
        }

        if (viewModel.account.value == null) {
            return
        }

        item?.let { transaction ->
            val isCentralBank = if (featureFlags.isEnabled("PTR_CPSEA_transaction_history_redirect")) {
                val baseTransaction = viewModel.selectedTransaction.value
                if (baseTransaction is MenigaTransaction) {
                    val bgNumber = baseTransaction.dataValue("BgNumber")
                    val pgNumber = baseTransaction.dataValue("PgNumber")
                    bgNumber.isNotEmpty() || pgNumber.isNotEmpty()
                } else {
                    false
                }
            } else {
                false
            }

            // showInternalOcrLink is passed as a callback, so the section can open the payment
            // history screen for the selected transaction.
            transactionDetailsSection.bindTransaction(
                    transaction,
                    isCentralBank,
                    rixInstTransactionDetails,
                    ::showInternalOcrLink,
                    childFragmentManager)
        }

        // Categories and tags are shown only for a categorizable Meniga transaction on an account
        // that allows it: a SpendingAccount must be Meniga-enabled, and any other account
        // categorization-enabled. In every other case both sections are cleared.
        if (item is MenigaTransaction &&
                (viewModel.account.value?.let {
                    if (it is SpendingAccount) it.isMenigaEnabled else it.isCategorizationEnabled
                } == true) &&
                item.isCategorizable) {

            categorySection.addCategoryItems(this, viewModel, item)
            taggingSection.apply {
                // A transaction with tagging disabled keeps its category items but gets an empty
                // tag section.
                if (item.isTaggingDisabled == true) {
                    clear()
                } else {
                    update(buildList<Group> {
                        // The header action reads Edit when the transaction has tags and Add
                        // otherwise; in both cases it opens the tag editor with request code 14.
                        val editAdd = if (item.tags?.isNotEmpty() == true) {
                            R.string.generic_edit
                        } else {
                            R.string.generic_add
                        }
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakHeaderActionItem(
                                headerText = OakText(R.string.transactions_details_tags),
                                actionText = OakText(editAdd),
                                onClickListener = {
                                    startActivityForResult(
                                            Intent(requireContext(), EditTransactionTagsActivity::class.java)
                                                    .putExtra("extraTransaction", item),
                                            14)
                                }))
                        add(OakFullBleedDividerItem())
                        if (item.tags?.isNotEmpty() == true) {
                            // Tags are sorted case-insensitively, e.g. [beta, Alpha] shows #Alpha
                            // then #beta. Each chip opens that tag's transaction list with request
                            // code 15, whose result onActivityResult handles.
                            val chips = item.tags?.sortedBy { it.lowercase() }?.map { tag ->
                                TagChipData(OakText("#$tag"), onClick = {
                                    startActivityForResult(
                                            Intent(requireContext(), TagTransactionsActivity::class.java)
                                                    .putExtra("extraTag", tag)
                                                    .putExtra("extraTransaction", item),
                                            15)
                                })
                            } ?: emptyList()
                            add(TagsChipGroupItem(ArrayList(chips)))
                        } else {
                            // Untagged transactions get spacing and a hint text in place of chips.
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(OakCopyTextItem(OakText(R.string.transactions_details_tag_expenses)))
                        }
                    }, true)
                }
            }

            // The tag-deleted and tag-edited result branches read currentTransaction, so it must
            // point at the transaction these chips were built for.
            viewModel.currentTransaction = item

        } else {
            // Clearing both sections keeps stale categories or tags from a previously shown
            // transaction off the page.
            categorySection.clear()
            taggingSection.clear()
        }
    }

    /**
     * Opens the payment history screen with the selected transaction, or with a null extra when
     * the selection is not a Meniga transaction.
     */
    private fun showInternalOcrLink() {
        startActivity(Intent(requireContext(), PaymentHistoryActivity::class.java)
                .putExtra("extraTransaction", viewModel.selectedTransaction.value as? MenigaTransaction))
    }

    companion object
}
