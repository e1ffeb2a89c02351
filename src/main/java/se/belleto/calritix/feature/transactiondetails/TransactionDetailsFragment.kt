package se.belleto.calritix.feature.transactiondetails

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.setSingleItem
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
import se.belleto.calritix.feature.transactiondetails.sections.TransactionDetailsSection
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Screen showing one transaction passed in through navigation args; all list content is built once
 * in onViewCreated from that argument, and only the highlight section keeps following view model
 * state afterwards.
 */
class TransactionDetailsFragment :
    Fragment(R.layout.fragment_transaction_details),
    ManagedFragment {

    private var binding: FragmentTransactionDetailsBinding? = null

    /**
     * Scoped to the activity, so the loading flag and account state survive this fragment's view
     * being recreated and are shared with whatever else uses that activity's view model.
     */
    private val viewModel: TransactionDetailsViewModel by activityViewModels()

    private val args: TransactionDetailsFragmentArgs by navArgs()

    /**
     * The sections are created with the fragment instance, not the view, so they outlive
     * onDestroyView and are refilled each time the view is recreated.
     */
    private val highlightSection: HighlightSection =
        HighlightSection()
    private val categorySection: CategorySection =
        CategorySection(::navigateToCategories)
    private val tagsSection: TagsSection =
        TagsSection(::navigateToTags)
    private val footerSection: Section = Section()
    private val transactionDetailsSection: TransactionDetailsSection =
        TransactionDetailsSection()

    /**
     * The add order here is the on-screen order: highlight, category, tags, footer, then the
     * detail rows.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(highlightSection)
        add(categorySection)
        add(tagsSection)
        add(footerSection)
        add(transactionDetailsSection)
    }

    private val stateObserver = Observer<TransactionDetailsState> { state ->
        highlightSection.updateState(state.selectedAccount, state.isBalanceVisible)
    }

    /**
     * Both launchers close the screen only on RESULT_OK; any other result code leaves the user on
     * this screen. They are registered as fields because result launchers must be registered
     * before the fragment reaches STARTED.
     */
    private val resultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            dismissFragment()
        }
    }

    private val secondResultLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            dismissFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {
            setupAdapter(
                lifecycleOwner = viewLifecycleOwner,
                adapter = adapter,
                viewModel = this,
                parentFragmentManager = parentFragmentManager
            )
            // Observed with viewLifecycleOwner so the observer is removed when the view is
            // destroyed and is not added twice when the view comes back.
            state.observe(viewLifecycleOwner, stateObserver)
        }

        binding = FragmentTransactionDetailsBinding.bind(view).apply {
            toolbar.setToolbarTitle(
                textContent = OakText(R.string.transaction_details_title),
                navigateAction = ::dismissFragment
            )
            transactionDetailsRecyclerView.adapter = adapter
        }

        // Highlight Section
        highlightSection.apply {
            val transaction = args.transaction
            // Status is checked first, so a pending withdrawal is titled as a reserved amount, not
            // as a withdrawal.
            val title = when {
                transaction?.status == Status.PENDING -> R.string.transaction_details_reserved_amount
                transaction.isWithdrawal() -> R.string.transaction_details_withdrawal
                else -> R.string.transaction_details_deposit
            }

            // For incoming Swish the sender is shown, for outgoing the recipient; any other
            // transaction falls back to its description, or an empty string when there is none.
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

            setSingleItem(
                OakHighlightAreaItem(
                    title = OakText(title),
                    recipientSenderName = OakText(recipientSender),
                    description = if (transaction.isSwish()) {
                        if (transaction.isWithdrawal()) {
                            OakText(transaction?.details?.swishInfo?.message)
                        } else {
                            OakText(transaction.paymentTitle())
                        }
                    } else {
                        null
                    },
                    icon = null,
                    descriptionTitle = OakText(R.string.generic_amount),
                    description2 = OakText(transaction?.amount?.value?.formatAmount()),
                    description3Title = OakText(R.string.generic_date),
                    description3 = OakText(transaction?.date)
                )
            )

            // Starts the account load that later reaches highlightSection through stateObserver.
            getAccounts(args.transaction)
        }

        // Category
        categorySection.buildCategoryItems(this, args.transaction)

        // Tags
        tagsSection.buildTagItems(this, args.transaction)

        // Recipient
        val items = mutableListOf<Any>()
        // Bankgiro wins over plusgiro when both are present; the value block below keeps that same
        // order so label and value always match.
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

        // A Swish transaction gets a label but no value here, so the whole "To" block is skipped
        // for it; the block is added only when a giro number exists.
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

            value?.let { rValue ->
                items.add(
                    OakSpaceItem(
                        spacingSize = OakSpacingSize.TRIPLE
                    )
                )
                items.add(
                    OakHeaderItem(R.string.generic_to)
                )
                items.add(OakFullBleedDividerItem())
                items.add(
                    OakDenseListItem(
                        title = OakText(rLabel),
                        description = OakText(rValue)
                    )
                )
            }
        }

        // Details
        items.add(OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE))
        items.add(
            OakHeaderItem(
                title = OakText(R.string.generic_details)
            )
        )
        items.add(OakFullBleedDividerItem())

        // Follows the same bankgiro-before-plusgiro order as the recipient label, and the row is
        // left out when neither number is set.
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
                    title = OakText(R.string.generic_payment_method),
                    description = OakText(pMethod)
                )
            )
        }
        items.add(
            OakDenseListItem(
                title = OakText(R.string.generic_amount),
                description = OakText(args.transaction?.amount?.value?.formatAmount())
            )
        )
        // The accounting date row appears only when that date exists, while the transaction date
        // row is always added, even when its value is null.
        args.transaction?.accountingDate?.let { d ->
            items.add(
                OakDenseListItem(
                    title = OakText(R.string.generic_accounting_date),
                    description = OakText(d)
                )
            )
        }
        items.add(
            OakDenseListItem(
                title = OakText(R.string.generic_transaction_date),
                description = OakText(args.transaction?.date)
            )
        )
        // Time and reference rows exist only for Swish. The timestamp is parsed as ISO without
        // milliseconds and then reformatted as a short time.
        if (args.transaction.isSwish()) {
            items.add(
                OakDenseListItem(
                    title = OakText(R.string.transaction_details_time),
                    description = OakText(
                        DateTimeUtil.formatDate(
                            DateTimeUtil.ShortTime,
                            DateTimeUtil.parseDate(
                                args.transaction?.timestamp,
                                null,
                                DateTimeUtil.IsoWithoutMilliseconds
                            )
                        )
                    )
                )
            )
            items.add(
                OakDenseListItem(
                    title = OakText(R.string.transaction_details_swish_reference),
                    description = OakText(args.transaction?.details?.swishInfo?.reference)
                )
            )
        }
        items.add(OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE))

        // Update section
        transactionDetailsSection.update(items, true)
    }

    /**
     * Does nothing when the transaction or its agreementId is null. The loading check keeps a view
     * recreated during a fetch from starting a second request.
     */
    private fun getAccounts(transaction: Transaction?) {
        transaction?.details?.agreementId?.let { agreementId ->
            viewModel
                .also { viewModel ->
                    if (!viewModel.isViewStateLoading()) {
                        // Loading is set before the launch so that a call arriving before the
                        // coroutine runs already sees the loading state.
                        viewModel.viewState.o(ManagedViewState.Loading)
                        viewModel.viewModelScope.launch {
                            viewModel.getAccounts(agreementId)
                        }
                    }
                }
        }
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        // The binding is null after onDestroyView, so a late loading callback is dropped instead
        // of touching a view that no longer exists.
        binding?.loadingIndicator?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, because the fragment instance can outlive its view, for
        // example while it sits on the back stack.
        binding = null
    }
}
