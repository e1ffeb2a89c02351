/*
 * Shows one transaction's details as a single list that stacks five sections in a fixed order:
 * highlight, category, tags, footer, details. onViewCreated fills the sections from the
 * transaction passed as a navigation argument and binds the list. It also observes the
 * activity-scoped view model, so the highlight follows the account state and the category part is
 * rebuilt once a category is confirmed. Category and tag edits open other activities through
 * result launchers, and an OK result from either one finishes the host activity. The binding
 * exists only from onViewCreated until onDestroyView, and loading visibility goes through it.
 */
package se.belleto.calritix.feature.transactiondetails

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.setItem
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.transactions.Status
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.transactiondetails.common.isSwish
import se.belleto.calritix.feature.transactiondetails.common.isWithdrawal
import se.belleto.calritix.feature.transactiondetails.common.paymentTitle
import se.belleto.calritix.feature.transactiondetails.common.swishRecipient
import se.belleto.calritix.feature.transactiondetails.databinding.FragmentTransactionDetailsBinding
import se.belleto.calritix.feature.transactiondetails.sections.CategorySection
import se.belleto.calritix.feature.transactiondetails.sections.HighlightSection
import se.belleto.calritix.feature.transactiondetails.sections.TagsSection
import se.belleto.calritix.feature.transactiondetails.sections.TransactionDetailsAction
import se.belleto.calritix.feature.transactiondetails.sections.TransactionDetailsSection
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.feature.transactions.category.CategoryTreeCategorizeActivity
import se.belleto.calritix.feature.transactions.tags.EditTransactionTagsActivity
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class TransactionDetailsFragment :
    Fragment(R.layout.fragment_transaction_details),
    ManagedFragment {

    /**
     * Null outside the view's lifetime, so every use goes through a safe call.
     */
    private var binding: FragmentTransactionDetailsBinding? = null

    /**
     * Scoped to the host activity, so the same instance is shared with that activity and outlives
     * any recreation of this fragment's view.
     */
    private val viewModel: TransactionDetailsViewModel by activityViewModels()

    /**
     * The transaction argument is nullable, so every read below uses safe calls and a missing
     * field gives an empty or null text instead of a row failing.
     */
    internal val args: TransactionDetailsFragmentArgs by navArgs()

    private val highlightSection: HighlightSection =
        HighlightSection()
    private val categorySection: CategorySection =
        CategorySection(::navigateToCategories)
    private val tagsSection: TagsSection =
        TagsSection(::navigateToTags)
    internal val footerSection: Section = Section()
    private val transactionDetailsSection: TransactionDetailsSection =
        TransactionDetailsSection()

    /**
     * The order of these calls sets the order on screen. Each section is later filled or updated
     * in place, so the order stays fixed whatever the data arrives as.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(highlightSection)
        add(categorySection)
        add(tagsSection)
        add(footerSection)
        add(transactionDetailsSection)
    }

    /**
     * Kept in a field so the same observer instance is registered each time. Only the selected
     * account and balance visibility are taken from the state.
     */
    private val stateObserver = Observer<TransactionDetailsState> { state ->
        highlightSection.updateState(state.selectedAccount, state.isBalanceVisible)
    }

    /**
     * Result launchers must be registered while the fragment is being created, which is why they
     * are field initializers. This one serves the category tree, and only RESULT_OK closes the
     * screen; a cancel leaves it as it is.
     */
    private val resultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            dismissFragment()
        }
    }

    /**
     * Serves the tag editor, with the same rule that only RESULT_OK closes the screen.
     */
    private val secondResultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            dismissFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {
            setUpManagedFragment(
                lifecycleOwner = viewLifecycleOwner,
                adapter = adapter,
                viewModel = this,
                fragmentManager = parentFragmentManager
            )
            // Observers are tied to viewLifecycleOwner, so they are removed with the view and a
            // recreated view does not get duplicate callbacks.
            state.observe(viewLifecycleOwner, stateObserver)
            // A confirmed category shows without the question.
            confirmedTransaction.observe(viewLifecycleOwner) { confirmed ->
                confirmed?.let { categorySection.buildCategoryItems(this@TransactionDetailsFragment, it) }
            }
        }

        // Binds to the layout the Fragment constructor already inflated from its layout id.
        binding = FragmentTransactionDetailsBinding.bind(view).apply {
            toolbar.setToolbarTitle(
                title = OakText(R.string.transaction_details_title),
                onNavigationClick = ::dismissFragment
            )
            transactionDetailsRecyclerView.adapter = adapter
        }

        // Highlight Section
        highlightSection.apply {
            val transaction = args.transaction
            // Pending status is checked first, so a pending withdrawal is titled as a reserved
            // amount and not as a withdrawal.
            val title = when {
                transaction?.status == Status.PENDING -> R.string.transaction_details_reserved_amount
                transaction.isWithdrawal() -> R.string.transaction_details_withdrawal
                else -> R.string.transaction_details_deposit
            }

            // An incoming Swish shows "from" with the sender, and an outgoing Swish shows "to"
            // with the recipient. Anything else shows the description, or an empty string when it
            // is null.
            val recipientSender = when {
                transaction.isSwish() && !transaction.isWithdrawal() -> {
                    ResourcesUtil.getString(
                        R.string.transaction_details_swish_from,
                        transaction?.details?.swishInfo?.sender
                    )
                }
                transaction.isSwish() && transaction.isWithdrawal() -> {
                    ResourcesUtil.getString(
                        R.string.transaction_details_swish_to,
                        transaction.swishRecipient()
                    )
                }
                else -> {
                    transaction?.description.orEmpty()
                }
            }

            setItem(
                OakHighlightAreaItem(
                    title = OakText(title),
                    description = OakHighlightAreaItem.TextConfig(OakText(recipientSender)),
                    extraInfo = if (transaction.isSwish()) {
                        if (transaction.isWithdrawal()) {
                            OakText(transaction?.details?.swishInfo?.message)
                        } else {
                            OakText(transaction.paymentTitle())
                        }
                    } else {
                        null
                    },
                    priceLabel = OakText(R.string.generic_amount),
                    price = OakText(transaction?.amount?.value?.formatAmount()),
                    informationLabel = OakText(R.string.generic_date),
                    information = OakText(transaction?.date)
                )
            )

            // Starts loading the accounts the highlight shows; the stateObserver delivers the
            // result.
            getAccounts(args.transaction)
        }

        // Category
        categorySection.buildCategoryItems(this, args.transaction)

        // Tags
        tagsSection.createItems(this, args.transaction)

        // Recipient
        val items = mutableListOf<Group>()
        // Checks in precedence order: bankgiro, then plusgiro, then Swish.
        val recipientLabel: Int? = when {
            args.transaction?.details?.bankgiroNumber != null -> {
                R.string.generic_bankgiro_number
            }
            args.transaction?.details?.plusgiroNumber != null -> {
                R.string.generic_plusgiro_number
            }
            args.transaction.isSwish() -> {
                R.string.generic_swish
            }
            else -> {
                null
            }
        }

        // Only a bankgiro or plusgiro number can give a value. A Swish transaction with neither
        // gets a label but a null value, so no "To" block is added.
        recipientLabel?.let { rLabel ->
            val value: String? = when {
                args.transaction?.details?.bankgiroNumber != null -> {
                    args.transaction?.details?.bankgiroNumber
                }
                args.transaction?.details?.plusgiroNumber != null -> {
                    args.transaction?.details?.plusgiroNumber
                }
                else -> {
                    null
                }
            }

            // The whole "To" block (spacing, header, divider, row) is added only when a number is
            // present.
            value?.let { rValue ->
                items.add(
                    OakSpaceItem(
                        size = OakSpacingSize.TRIPLE
                    )
                )
                items.add(
                    OakHeaderItem(R.string.generic_to)
                )
                items.add(OakFullBleedDividerItem())
                items.add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(OakText(rLabel)),
                        valueTextConfig = ValueTextConfig(OakTextConfig(OakText(rValue)))
                    )
                )
            }
        }

        // Details
        items.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))
        items.add(
            OakHeaderItem(
                title = OakText(R.string.generic_details)
            )
        )
        items.add(OakFullBleedDividerItem())

        // Same precedence as the recipient label. For other transactions the payment method row is
        // left out.
        val paymentMethod: Int? = when {
            args.transaction?.details?.bankgiroNumber != null -> {
                R.string.generic_bankgiro
            }
            args.transaction?.details?.plusgiroNumber != null -> {
                R.string.generic_plusgiro
            }
            else -> {
                null
            }
        }

        paymentMethod?.let { pMethod ->
            items.add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.generic_payment_method)),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(pMethod)))
                )
            )
        }
        // The amount row is always added, even when the amount is null.
        items.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(R.string.generic_amount)),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(args.transaction?.amount?.value?.formatAmount())))
            )
        )
        // The accounting date row appears only when that date is set.
        args.transaction?.accountingDate?.let { d ->
            items.add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.generic_accounting_date)),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(d)))
                )
            )
        }
        // The transaction date row is always added, with a null text when the date is missing.
        items.add(
            OakDenseListItem(
                titleTextConfig = OakTextConfig(OakText(R.string.generic_transaction_date)),
                valueTextConfig = ValueTextConfig(OakTextConfig(OakText(args.transaction?.date)))
            )
        )
        // The Swish rows are a time and a reference. The time parses the timestamp as ISO without
        // milliseconds and formats it as a short time. If the parse gives null, the row shows a
        // null text.
        if (args.transaction.isSwish()) {
            items.add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.transaction_details_time)),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(
                        DateTimeUtil.parseDate(
                            args.transaction?.timestamp,
                            null,
                            DateTimeUtil.IsoWithoutMilliseconds
                        )?.let { DateTimeUtil.formatDate(DateTimeUtil.ShortTime, it) }
                    )))
                )
            )
            items.add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.transaction_details_swish_reference)),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(args.transaction?.details?.swishInfo?.reference)))
                )
            )
        }
        // Trailing spacing after the last row; the whole list then replaces the details section's
        // contents in one update.
        items.add(OakSpaceItem(size = OakSpacingSize.TRIPLE))

        // Update section
        transactionDetailsSection.update(items, true)
    }

    /**
     * Does nothing without an agreement id. Setting Loading before launching means a second call
     * during the load sees the loading state and is skipped, so two loads never run in parallel
     * from here. The work runs in viewModelScope, so it continues if the view is destroyed.
     */
    private fun getAccounts(transaction: Transaction?) {
        transaction?.details?.agreementId?.let { agreementId ->
            viewModel
                .also { viewModel ->
                    if (!viewModel.isViewStateLoading()) {
                        viewModel.viewState.value = ManagedViewState.Loading
                        viewModel.viewModelScope.launch {
                            viewModel.getAccounts(agreementId)
                        }
                    }
                }
        }
    }

    /** The category part's actions: another category in the category tree, or the bank's category confirmed. */
    internal fun navigateToCategories(action: TransactionDetailsAction) {
        // With no transaction argument, every category action is ignored.
        val transaction = args.transaction ?: return
        // A confirmation is handled by the view model, and its result comes back through the
        // confirmedTransaction observer. Any other action opens the category tree with the
        // transaction converted by toMenigaTransaction.
        when (action) {
            is TransactionDetailsAction.ConfirmCategory -> viewModel.confirmCategory(transaction)
            else -> resultLauncher.launch(
                Intent(requireContext(), CategoryTreeCategorizeActivity::class.java)
                    .putExtra(CategoryTreeCategorizeActivity.EXTRA_TRANSACTION, transaction.toMenigaTransaction())
            )
        }
    }

    /** The tags header's action: the transaction's tags added or changed. */
    internal fun navigateToTags(action: TransactionDetailsAction) {
        // Only EditTags actions are acted on, and they use the transaction carried by the action
        // rather than the argument.
        val transaction = (action as? TransactionDetailsAction.EditTags)?.transaction ?: return
        // The current tags from categorizationDetails are attached before the transaction is
        // passed to the editor.
        secondResultLauncher.launch(
            Intent(requireContext(), EditTransactionTagsActivity::class.java)
                .putExtra(EditTransactionTagsActivity.EXTRA_TRANSACTION, transaction.toMenigaTransaction().withTags(transaction.categorizationDetails?.tags))
        )
    }

    /** Leaves the details (the toolbar's back, a category or tags changed elsewhere). */
    private fun dismissFragment() {
        // Finishes the whole host activity instead of popping this fragment.
        requireActivity().finish()
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        // The safe call makes this a no-op when the view has already been destroyed.
        binding?.loadingIndicator?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references while the fragment instance itself may live on, for example on
        // the back stack.
        binding = null
    }
}
