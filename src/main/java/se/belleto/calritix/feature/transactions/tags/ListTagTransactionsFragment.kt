/*
 * Shows the transactions that carry one tag in a sectioned list and lets the user rename or delete
 * that tag. Every change is recorded in the activity-scoped TagTransactionsActivityViewModel,
 * which the hosting activity returns when it finishes. The tag comes from the navigation arguments
 * and is stored in TagTransactionsViewModel, whose transaction list feeds the header and list
 * sections through tagsObserver. Activity results and the tag-deleted signal go through
 * updateTransactions, which merges the changed transactions and rewrites the shown list. They also
 * go through applyTagEdit, which records a rename or a deletion. Observers are attached to the
 * view lifecycle in onViewCreated, and the binding is cleared in onDestroyView.
 */
package se.belleto.calritix.feature.transactions.tags

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.postlogin.Event
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.feature.transactions.category.viewmodel.EMConnectedAccountsViewModel
import se.belleto.calritix.feature.transactions.feedback.CustomerFeedbackViewModel
import se.belleto.calritix.feature.transactions.feedback.FeedbackSection
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity.Companion.EXTRA_NEW_EXPENSE_TAG
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity.Companion.EXTRA_RESULT_UPDATED_TRANSACTIONS
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity.Companion.EXTRA_SHOW_EDIT_SNACKBAR
import se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity.Companion.EXTRA_TRANSACTION_RESULT
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

class ListTagTransactionsFragment : AwesomeFragment(), ManagedFragment {

    private val navArgs: ListTagTransactionsFragmentArgs by navArgs()

    private val headerSection = Section()
    private val listSection = Section()
    private val footerSection = Section()

    /**
     * Built on first use. The click callback passes its argument and the localized question title
     * into the feedback intent. The outcome returns through feedbackLauncher to
     * onFeedbackFlowResult.
     */
    private val feedbackSection by lazy {
        FeedbackSection(6) {
            val activity = requireActivity()
            val title = getString(R.string.engagement_manager_tags_feedback_question)
            val intent = CustomerFeedbackNavigation.createIntent(
                activity, "EXPENSE_CONTROL", "CSAT_CFEM_ECtags", it, title, false
            )
            feedbackLauncher.launch(intent)
        }
    }

    /**
     * The order of the add calls fixes the order on screen: header, tagged transactions, feedback,
     * footer. Clicking a transaction item navigates to its details screen through the navigation
     * graph.
     */
    private val adapter: GroupAdapter<GroupieViewHolder> by lazy {
        GroupAdapter<GroupieViewHolder>().apply {
            add(headerSection)
            add(listSection)
            add(feedbackSection)
            add(footerSection)
            setOnItemClickListener(MenigaTransactionCallback {
                val action = ListTagTransactionsFragmentDirections.closeListFragmentActionToDetails(it, true)
                findNavController().navigate(action)
            })
        }
    }

    /**
     * Holds the binding only while a view exists. It is null before onViewCreated and after
     * onDestroyView, so every later use goes through a safe call.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created, which the Activity Result API requires.
     */
    private val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        ::onFeedbackFlowResult
    )

    override fun getLayoutResId() = R.layout.fragment_recycler_view_with_toolbar
    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig = defaultNetworkErrorDialogConfig
    val requestHandlerClassName = "se.belleto.calritix.common.RequestHandlerFragment"

    private val connectedAccountsViewModel by viewModels<EMConnectedAccountsViewModel>()
    private val tagTransactionsViewModel by viewModels<TagTransactionsViewModel>()
    private val activityViewModel by lazy {
        ViewModelProvider(requireActivity())[TagTransactionsActivityViewModel::class.java]
    }
    private val customerFeedbackViewModel by activityViewModels<CustomerFeedbackViewModel> {
        CustomerFeedbackViewModel.Factory
    }

    /**
     * Runs the same load call as onViewCreated each time connectedAccounts emits, whatever the
     * emitted value is.
     */
    private val connectedAccountsObserver = Observer<Any?> {
        EMConnectedAccountsViewModel.loadConnectedAccounts(connectedAccountsViewModel, 2)
    }

    /**
     * A null list is ignored, so the sections keep what they last showed. For example, three
     * transactions give an info item built with 3, a section header and three selectable
     * transaction items.
     */
    private val tagsObserver = Observer<List<MenigaTransaction>?> {
        if (it == null) {
            return@Observer
        }
        headerSection.update(listOf(
            TagTransactionsInfoItem(it.size),
            OakHeaderItem(
                title = OakText(getString(R.string.tag_section_header))
            )
        ))
        listSection.update(it.map { transaction ->
            MenigaTransactionWithSelectionItem(transaction = transaction)
        })
    }

    private val viewStateObserver = Observer<ManagedViewState> {
        handleViewState(it)
    }

    /**
     * A null event, or one whose content comes back null, is skipped. Legacy errors go through the
     * base class handler; all others open a dedicated dialog fragment.
     */
    private val errorObserver = Observer<Event<ListTagTransactionsError>> {
        val error = it?.getContentIfNotHandled() ?: return@Observer
        if (error.isLegacyError) {
            handleError(error.errorCode, error.exception)
        } else {
            val dialogFragment = ListTagTransactionsErrorDialogFragment.newInstance(error.errorCode, error.exception)
            navigateToDialog(dialogFragment)
        }
    }

    /**
     * Returns a new, empty map on every call.
     */
    fun analyticsProperties() = LinkedHashMap<String, Any>()

    /**
     * Does nothing when called while no view binding exists.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the old view hierarchy would otherwise stay
        // referenced after it is destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This local binding shadows the nullable field, so the rest of this method uses it
        // without null checks.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            this.binding = it
        }
        val featureFlyStore = featureFlagStore
        val isEmCategoryForActivityFGRefactorEnabled = featureFlyStore.isEnabled("CFEM_Refactor_View_Models")

        // Connected-account setup is wired to the view lifecycle only when this feature flag is
        // on.
        if (isEmCategoryForActivityFGRefactorEnabled) {
            setupConnectedAccounts(viewLifecycleOwner, adapter, connectedAccountsViewModel, childFragmentManager)
        }

        // Stores the formatted tag. The toolbar title and the menu actions read it back from the
        // view model rather than from navArgs.
        tagTransactionsViewModel.updateTag(formatTag(navArgs.tag))

        binding.toolbar.let {
            it.setupToolbar(OakText(formatTag(tagTransactionsViewModel.tag))) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            // The flag picks one of two menus. menuListener handles the item ids of both.
            if (featureFlyStore.isEnabled("CFEM_Improved_Tags_Features")) {
                it.inflateMenu(R.menu.contextualmenu_edit_delete_button)
            } else {
                it.inflateMenu(R.menu.contextualmenu_all_tags)
            }
            it.setOnMenuItemClickListener(menuListener)
        }

        binding.recyclerView.apply {
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            addItemDecoration(
                OakItemDecoration.Builder(view.context)
                    .showHeaderDivider(false)
                    .addDividerLayout(R.layout.oak_header_layout)
                    .addDividerLayout(R.layout.oak_list_item)
                    .addLayoutSpacing(
                        R.layout.oak_overview_summary,
                        view.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_quad)
                    )
                    .build()
            )
            // The qualified this picks the fragment's GroupAdapter, not the RecyclerView's own
            // adapter property that apply exposes.
            adapter = this@ListTagTransactionsFragment.adapter

            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        tagTransactionsViewModel.transactions.observe(viewLifecycleOwner, tagsObserver)
        tagTransactionsViewModel.viewState.observe(viewLifecycleOwner, viewStateObserver)
        tagTransactionsViewModel.errorEvent.observe(viewLifecycleOwner, errorObserver)

        connectedAccountsViewModel.connectedAccounts.observe(viewLifecycleOwner, connectedAccountsObserver)
        // A tag gone at the bank goes from the transactions handed back, and the screen closes.
        connectedAccountsViewModel.tagDeleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted) {
                // Converted with toTransactionTag so it can be compared with the entries in each
                // transaction's tags list.
                val name = tagTransactionsViewModel.tag.toTransactionTag()
                activityViewModel.tag = name
                // Strips the tag from every shown transaction. updateTransactions then drops them
                // all, because none still carries the tag. Transactions whose tags are null keep
                // null.
                updateTransactions(tagTransactionsViewModel.transactions.value.orEmpty().map { it.withTags(it.tags?.filterNot { tag -> tag == name }) })
                // With isTagDeleted set to true, this only marks the tag as deleted.
                // TagTransactionsActivity.finish then puts that flag in the result.
                applyTagEdit(null, true)
                requireActivity().finish()
            }
        }

        // Initial load of connected accounts, separate from the reloads that
        // connectedAccountsObserver triggers.
        EMConnectedAccountsViewModel.loadConnectedAccounts(connectedAccountsViewModel, 2)
        feedbackSection.bindLifecycleOwner(viewLifecycleOwner)
        customerFeedbackViewModel.loadFeedbackState()
    }

    private fun onFeedbackFlowResult(result: ActivityResult) {
        feedbackSection.handleFeedbackResult(result, customerFeedbackViewModel)
    }

    /**
     * Only the two request codes in the companion object are handled, and a result without data is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_TAG_TRANSACTIONS_LIST -> {
                data?.let { result ->
                    val updatedTransactions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.getParcelableArrayListExtra(
                            EXTRA_RESULT_UPDATED_TRANSACTIONS,
                            MenigaTransaction::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        result.getParcelableArrayListExtra<MenigaTransaction>(EXTRA_RESULT_UPDATED_TRANSACTIONS)
                    }
                    updatedTransactions?.let { updateTransactions(it) }

                    val editedTag = result.getStringExtra(EXTRA_NEW_EXPENSE_TAG)
                    // Read with this literal key, and false when the extra is absent.
                    val isTagDeleted = result.getBooleanExtra("extraIsTagDeleted", false)
                    applyTagEdit(editedTag, isTagDeleted)
                }
            }
            REQUEST_DETAILS_FROM_LIST -> {
                data?.let { result ->
                    val updatedTransaction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.getParcelableExtra(EXTRA_TRANSACTION_RESULT, MenigaTransaction::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        result.getParcelableExtra<MenigaTransaction>(EXTRA_TRANSACTION_RESULT)
                    }
                    // A result without a transaction leaves the list untouched but still goes on
                    // to the snackbar check.
                    if (updatedTransaction != null) {
                        updateTransactions(listOf(updatedTransaction))
                    }

                    val editedTag = result.getStringExtra(EXTRA_NEW_EXPENSE_TAG)
                    val showEditedTagSnackbar = result.getBooleanExtra(EXTRA_SHOW_EDIT_SNACKBAR, false)

                    // The returned tag name is applied only together with the snackbar flag.
                    // Without the flag, the EXTRA_NEW_EXPENSE_TAG value is not used.
                    if (showEditedTagSnackbar) {
                        applyTagEdit(editedTag, false)
                        Snackbar.make(requireView(), R.string.tag_name_updated, Snackbar.LENGTH_SHORT).styleSnackbar()
                    }
                }
            }
        }
    }

    private fun handleViewState(viewState: ManagedViewState) {
        // Loading shows the progress indicator and Success hides it. Every other state leaves it
        // as it is.
        when (viewState) {
            is ManagedViewState.Loading -> showProgress()
            is ManagedViewState.Success -> hideProgress()
            else -> {}
        }
    }

    override fun runPendingAction() {
        // Clears the pending action before invoking it, so the action runs once. A new pending
        // action that it stores is not wiped afterwards.
        if (!connectedAccountsViewModel.isViewStateLoading()) {
            connectedAccountsViewModel.pendingAction?.let {
                connectedAccountsViewModel.pendingAction = null
                it.invoke()
            }
        }
    }

    /**
     * Merges by id into the activity's record, then rewrites the shown list from that record. For
     * example, a record of [A1, B1] with an update of [B2] becomes [A1, B2]. A shown B is then
     * replaced by B2 if B2 still has the current tag, or removed if it does not. A shown
     * transaction with no record entry is kept. If no list is loaded yet, the value stays null.
     */
    private fun updateTransactions(updatedTransactions: List<MenigaTransaction>) {
        // Replace stored transactions with their updated versions
        val filteredTransactions = activityViewModel.updatedTransactions.filterNot { oldTransaction ->
            updatedTransactions.any { newTransaction -> oldTransaction.id == newTransaction.id }
        }
        // Updated transactions are appended after the untouched ones, so the record's order is not
        // the original order.
        activityViewModel.updatedTransactions = filteredTransactions + updatedTransactions
        // Swap in updated transactions and drop those that no longer carry the current tag
        tagTransactionsViewModel.transactions.value =
            tagTransactionsViewModel.transactions.value
                ?.mapNotNull { transaction ->
                    val updated = activityViewModel.updatedTransactions.firstOrNull { newTransaction ->
                        newTransaction.id == transaction.id
                    }
                    when {
                        updated == null -> transaction
                        // A null tags list counts as not carrying the tag, so the transaction is
                        // dropped.
                        updated.tags
                            ?.contains(tagTransactionsViewModel.tag.toTransactionTag())
                            ?: false -> updated
                        else -> null
                    }
                }
    }

    /**
     * Deletion takes priority, and then the name is ignored. A rename applies only when the name
     * is non-null and differs from the stored formatted tag. The activity keeps the unformatted
     * name, while this fragment's view model and the toolbar get the formatted one. The reload
     * fetches transactions for the new tag.
     */
    private fun applyTagEdit(tagEdited: String?, isTagDeleted: Boolean) {
        // Editing current tag
        if (isTagDeleted) {
            activityViewModel.isTagDeleted = true
        } else if (tagEdited != null && tagEdited != tagTransactionsViewModel.tag) {
            tagTransactionsViewModel.updateTag(formatTag(tagEdited))
            activityViewModel.isTagEdited = true
            activityViewModel.tag = tagEdited
            tagTransactionsViewModel.loadTransactions()
            binding?.toolbar?.setTitle(formatTag(tagTransactionsViewModel.tag))
        }
    }

    /**
     * Returns true for the three handled items, so the toolbar treats them as consumed; any other
     * item returns false.
     */
    private val menuListener = Toolbar.OnMenuItemClickListener { item ->
        when (item.itemId) {
            R.id.actions_edit -> {
                val action = ListTagTransactionsFragmentDirections.editExpenseTagAction2(tagTransactionsViewModel.tag)
                findNavController().navigate(action)
                true
            }
            R.id.actions_delete -> {
                // Only asks for deletion. The screen closes later, through the tagDeleted observer
                // in onViewCreated, once it reports true.
                connectedAccountsViewModel.deleteTag(tagTransactionsViewModel.tag)
                true
            }
            R.id.contextualmenu_all_tags_button -> {
                findNavController().navigate(R.id.toAllTagsOverview)
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * Request codes that onActivityResult switches on to tell the two result shapes apart.
         */
        private const val REQUEST_TAG_TRANSACTIONS_LIST = 13
        private const val REQUEST_DETAILS_FROM_LIST = 14
    }
}
