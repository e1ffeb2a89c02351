/*
 * Shows one transaction, taken from the navigation arguments, in a single RecyclerView whose
 * adapter holds five sections in a fixed order. When the view is created, it starts collecting the
 * view model's state through StateCollector. It then binds the layout, rebuilds the highlight,
 * category, tag and detail content from the transaction, and dispatches account and rixInst loads
 * for the ids that are present. Account rows and rixInst details arrive later through
 * StateCollector. Category taps open CategoriesActivity with an action picked by the category's
 * source, and tag taps navigate to another destination.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.core.datamodels.transactions.Status
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.account.overview.AccountOverviewCallback
import se.belleto.calritix.feature.periodtransactions.common.isSwish
import se.belleto.calritix.feature.periodtransactions.common.isWithdrawal
import se.belleto.calritix.feature.periodtransactions.ui.sections.CategorySection
import se.belleto.calritix.feature.periodtransactions.ui.sections.HighlightSection
import se.belleto.calritix.feature.periodtransactions.ui.sections.TagsSection
import se.belleto.calritix.feature.periodtransactions.ui.sections.TransactionDetailsSection
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.utils.OakText

internal class TransactionDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the activity, so the state and any loaded accounts outlive this fragment's view.
     */
    private val viewModel by activityViewModels<TransactionDetailsViewModel>()
    /**
     * Non-null only between onViewCreated and onDestroyView; StateCollector reads it through safe
     * calls.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null
    internal val args: TransactionDetailsFragmentArgs by navArgs()

    /**
     * The sections are created once per fragment instance and reused across view recreations.
     */
    private val highlightSection = HighlightSection()
    private val categorySection = CategorySection(::navigateToCategories)
    private val tagsSection = TagsSection(::navigateToTags)
    /**
     * Filled only by StateCollector; it is not cleared in onViewCreated because update replaces
     * its content.
     */
    internal val accountsSection = Section()
    internal val detailsSection = TransactionDetailsSection(
        AccountOverviewCallback(this, 29)
    )
    /**
     * The adding order is the on-screen order of the sections.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(highlightSection)
        add(categorySection)
        add(tagsSection)
        add(accountsSection)
        add(detailsSection)
    }

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment is started.
     */
    private val firstResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))
    private val secondResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection is tied to viewLifecycleOwner, which is available here, so it stops when the
        // view is destroyed.
        setupObservers()

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { binding ->
            binding.toolbar.setupToolbar(title = OakText(R.string.transaction_details_title)) {
                findNavController().navigateUp()
            }

            // The same adapter instance is reattached to each new RecyclerView.
            binding.recyclerView.adapter = adapter

            // args is resolved lazily from the fragment's arguments on first access.
            val transaction = args.transaction

            // The sections outlive the view, so items from an earlier view are dropped first.
            highlightSection.clear()
            categorySection.clear()
            tagsSection.clear()
            detailsSection.clear()

            highlightSection.addItem(
                OakHighlightAreaItem(
                    title1 = when {
                        // A pending status wins over direction: a pending withdrawal is labelled
                        // as a reserved amount.
                        transaction.status == Status.PENDING -> OakText(R.string.transaction_details_reserved_amount)
                        transaction.isWithdrawal -> OakText(R.string.transaction_details_withdrawal)
                        else -> OakText(R.string.transaction_details_deposit)
                    },
                    title2 = OakText(
                        when {
                            // Swish deposits name the sender and Swish withdrawals name the
                            // receiver; other transactions show their message.
                            transaction.isSwish && !transaction.isWithdrawal -> {
                                ResourcesUtil.getString(
                                    R.string.transaction_details_swish_from,
                                    transaction.details?.swishInfo?.fromName
                                )
                            }

                            transaction.isSwish && transaction.isWithdrawal -> {
                                ResourcesUtil.getString(
                                    R.string.transaction_details_swish_to,
                                    transaction.details?.swishInfo?.toName
                                )
                            }

                            else -> {
                                // A null message becomes an empty subtitle.
                                transaction.message ?: ""
                            }
                        }
                    ),
                    title3 = when {
                        // The withdrawal case is tested first, so the next branch matches only
                        // Swish deposits.
                        transaction.isSwish && transaction.isWithdrawal -> OakText(
                            transaction.details?.swishInfo?.toPhone
                        )

                        transaction.isSwish -> OakText(
                            transaction.details?.swishInfo?.fromPhone
                        )

                        else -> null
                    },
                    separator = null,
                    title6 = OakText(R.string.generic_amount),
                    value6 = OakText(transaction.amount?.value?.formatAmount()),
                    title4 = OakText(R.string.generic_date),
                    value4 = OakText(transaction.date)
                ).formatContentDescription()
            )

            // The account load is dispatched only when the transaction carries an account id;
            // otherwise accountsSection stays empty.
            if (args.transaction.details?.accountId != null) {
                viewModel.dispatch(
                    TransactionDetailsAction.GetAccounts(
                        args.transaction.details?.accountId!!
                    )
                )
            }

            // Without a rixInstId, no creditor rows are added and addDetailItems gets whatever
            // rixInstDetails the shared state already holds.
            if (args.transaction.details?.rixInstId != null) {
                viewModel.dispatch(
                    TransactionDetailsAction.GetRixInstDetails(
                        args.transaction.details?.rixInstId!!
                    )
                )
            }

            // Append categories
            categorySection.addCategoryItems(this, args.transaction)

            // Append tags
            tagsSection.buildTagItems(this, args.transaction)

            // Append details
            detailsSection.addDetailItems(args.transaction, viewModel.state.value.rixInstDetails)
        }
    }

    /**
     * Clears binding after the view goes away, so later state emissions do not touch a dead view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private fun setupObservers() {
        // Launched in the view lifecycle scope, so each new view starts a fresh collector and the
        // old one is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(StateCollector(this@TransactionDetailsFragment))
        }
    }

    /**
     * Tag taps hand the whole transaction to the goal extended categories destination.
     */
    private fun navigateToTags(transaction: Transaction) {
        val navDirection =
            TransactionDetailsFragmentDirections.actionTransactionDetailsFragmentToGoalExtendedCategoriesFragment(
                transaction
            )
        findNavController().navigate(navDirection)
    }

    private fun navigateToCategories(category: Category) {
        // The category's source picks the activity action and which launcher receives the result.
        when (category.categorySource) {
            CategorySource.SPENTLY -> {
                // The arguments are turned into a Bundle and passed as intent extras rather than
                // through navigation.
                val categoryArgs = CategoriesDropDownFragmentArgs.Builder(
                    category = category,
                    transaction = args.transaction
                )
                    .setTransaction(args.transaction)
                    .build()
                    .toBundle()

                firstResultLauncher.launch(Intent(requireActivity(), CategoriesActivity::class.java).apply {
                    action = CategoriesActivity.ACTION_EDIT_CATEGORY
                    putExtras(categoryArgs)
                })
            }
            // The user and other branches act only when a transaction key exists; a tap without
            // one does nothing.
            CategorySource.USER -> {
                val transaction = args.transaction
                if (transaction.details?.spently?.transactionKey != null) {
                    secondResultLauncher.launch(Intent(requireActivity(), CategoriesActivity::class.java).apply {
                        action = CategoriesActivity.ACTION_CHANGE_CATEGORY
                        // The key is sent under the literal extra name "TransactionKey", so the
                        // receiving activity must read that same name.
                        putExtra("TransactionKey", transaction.details?.spently?.transactionKey)
                    })
                }
            }
            else -> {
                val transaction = args.transaction
                if (transaction.details?.spently?.transactionKey != null) {
                    secondResultLauncher.launch(Intent(requireActivity(), CategoriesActivity::class.java).apply {
                        action = CategoriesActivity.ACTION_SHOW_SWISHHANDELN
                        putExtra("TransactionKey", transaction.details?.spently?.transactionKey)
                    })
                }
            }
        }
    }
}
