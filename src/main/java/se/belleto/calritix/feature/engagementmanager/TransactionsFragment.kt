/*
 * Shows the engagement manager's transaction list for one month, filtered by the category ids, tag
 * and total passed in the navigation arguments. The arguments seed EMTransactionsViewModel through
 * its factory. loadTransactions copies the current accounts, filters, sort order and income-period
 * dates into that view model and calls load. The resulting groups return through
 * transactionsObserver into transactionsSection. Reloads come from income-period changes,
 * tag-state changes and an OK result from the tag edit screen. When the improved tags flag is on
 * and tagCount is above zero, the parent menu is replaced by edit and delete buttons that act on
 * the tag held in TagTransactionsViewModel.
 */
package se.belleto.calritix.feature.engagementmanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.createEditTagIntent
import se.belleto.calritix.feature.engagementmanager.model.EMTransactionsViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.endDate
import se.belleto.calritix.feature.transactions.tags.TagTransactionsViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class TransactionsFragment : RecycledFragment() {

    private val args by navArgs<TransactionsFragmentArgs>()

    /**
     * Starts as the default title and is replaced in onViewCreated; title() returns whatever value
     * it holds at the moment it is called.
     */
    private var toolbarText = OakText(R.string.engagementmanager_title)

    /**
     * Lazy, so navArgs is not read until first use; the first use is usually the view model
     * factory or displayMonth().
     */
    private val calendar by lazy { args.displayMonth }

    /**
     * Null when the argument is missing or not a number, e.g. "12a"; setupContent then shows no
     * total row.
     */
    private val totalValue by lazy { args.totalValue?.toDoubleOrNull() }

    private val isShowingBaseFlex by lazy { args.isShowingBaseFlex }

    private val isBase by lazy { args.isBase }

    private val categoryIds by lazy { args.categoryIds }

    private val tagCount by lazy {
        args.tagCount
    }

    /**
     * Assigned only in setupContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentSection: Section

    /**
     * Scoped to this fragment, so the month and total passed to the factory are the ones from the
     * arguments this fragment was opened with.
     */
    private val transactionsViewModel: EMTransactionsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            EMTransactionsViewModel.Factory(
                requireActivity().application,
                calendar,
                totalValue
            )
        }
    )

    private val tagViewModel: TagTransactionsViewModel by viewModels()

    private val mainSection = Section()
    private val overviewSection = Section()
    private val transactionsSection = Section()

    /**
     * The emitted value is ignored; any income-period change re-runs loadTransactions, so the
     * start and end dates are read again.
     */
    private val engagementObserver = Observer<Any?> {
        loadTransactions()
    }

    private val transactionsObserver = Observer<List<Group>> { items ->
        transactionsSection.update(items)
    }

    private val tagsObserver = Observer<Any?> {
        loadTransactions()
    }

    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires. A RESULT_OK from the tag edit screen reloads with every
     * filter copied again.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadTransactions()
        }
    }

    /**
     * Unlike resultLauncher, this path re-runs load only with the filters already set on the view
     * model, and only for result code 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2) {
            transactionsViewModel.load()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag picks which analytics pipeline records the page view; both paths use the same
        // analyticsId argument.
        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackPage(AdobePage(args.analyticsId))
        } else {
            Analytics.trackPage(args.analyticsId)
        }
        toolbarText = if (args.toolbarText != null) {
            OakText(args.toolbarText!!)
        } else {
            OakText(R.string.engagementmanager_title)
        }
        // Seeds the tag view model before any load, because loadTransactions reads
        // tagViewModel.tag to build the tag filter.
        args.tag?.let { tagViewModel.updateTag(it) }
        tagViewModel.tagId = args.tagId
        // The tagState observer is registered only inside this branch, so tag changes trigger
        // reloads only when the flag is on and tagCount is positive.
        if (featureFlagStore.isEnabled("CFEM_Improved_Tags_Features") && tagCount > 0) {
            val activity = requireActivity()
            activity.removeMenuProvider(parentMenuProvider)

            // Invalidate the activity menu so that it is rebuilt without the parent menu.
            activity.invalidateOptionsMenu()

            // Menu for editing and deleting the tag, shown while the view is resumed.
            activity.addMenuProvider(
                object : MenuProvider {
                    // For handling tag buttons
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        menuInflater.inflate(R.menu.edit_delete_buttons, menu)
                    }

                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                        when (menuItem.itemId) {
                            R.id.edit_button -> {
                                // Handle the Edit button click
                                Analytics.trackClick(
                                    AnalyticsClickData(
                                        "tag-edit",
                                        ClickType.BUTTON
                                    )
                                )
                                val editTagIntent = createEditTagIntent(
                                    requireContext(),
                                    tagViewModel.tagId,
                                    tagViewModel.tag
                                )
                                // The result returns to resultLauncher, which reloads only on
                                // RESULT_OK.
                                resultLauncher.launch(editTagIntent)
                                return true
                            }
                            R.id.delete_button -> {
                                // Handle the Delete button
                                Analytics.trackClick(
                                    AnalyticsClickData(
                                        "tag-delete",
                                        ClickType.BUTTON
                                    )
                                )
                                val builder =
                                    MaterialAlertDialogBuilder(
                                        requireContext(),
                                        R.style.OakAlertDialogTheme
                                    )
                                builder.setTitle(R.string.engagement_manager_delete_tag_title)
                                builder.setMessage(R.string.engagement_manager_delete_tag_message)
                                // The empty lambda only closes the dialog; nothing is deleted.
                                builder.setNegativeButton(R.string.generic_cancel) { _, _ -> }
                                // Deletion goes through the view model; the list refreshes when
                                // tagState changes and tagsObserver calls loadTransactions.
                                builder.setPositiveButton(R.string.generic_delete) { _, _ ->
                                    tagViewModel.delete()
                                }
                                builder.create().show()
                                return true
                            }
                        }
                        // Any other item id returns false, which leaves that item to other menu
                        // providers.
                        return false
                    }
                },
                viewLifecycleOwner,
                state = Lifecycle.State.RESUMED
            )

            tagViewModel.tagState.observe(viewLifecycleOwner, tagsObserver)
        }
    }

    override fun observeData() {
        // Both observers are tied to the view lifecycle. Income-period changes drive reloads,
        // while the transactions list is only rendered.
        incomePeriodViewModel().incomePeriod.observe(viewLifecycleOwner, engagementObserver)
        transactionsViewModel.transactions.observe(viewLifecycleOwner, transactionsObserver)
    }

    override fun displayMonth(): Calendar = calendar

    override fun title(): OakText = toolbarText

    override fun setupContent(contentSection: Section) {
        // The total row is added only for a parsed, nonzero value. "1250.5" adds a summary with
        // the formatted amount; null, "0" or "abc" add nothing.
        totalValue?.let {
            if (it != 0.0) {
                overviewSection.addItem(
                    OakOverviewSummaryItem(
                        OakText(R.string.cfem_total),
                        it.formatAmount().toOakText()
                    )
                )
            }
        }
        // Fixes the layout order: spacer, total overview, spacer, then the transaction list that
        // transactionsObserver fills later.
        mainSection.update(
            listOf<Group>(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                overviewSection,
                OakSpaceItem(OakSpacingSize.TRIPLE),
                transactionsSection
            ),
            true
        )
        contentSection.addItem(mainSection)
        this.contentSection = contentSection
    }

    fun loadTransactions() {
        // Base flex amount is required before loading when base flex is shown
        val baseAmount = if (isShowingBaseFlex) {
            flexViewModel().baseAmount.value?.toDouble()
        } else {
            null
        }
        if (isShowingBaseFlex && baseAmount == null) {
            return
        }
        transactionsViewModel.accounts = selectedAccounts()
        transactionsViewModel.transactionType = transactionType()
        transactionsViewModel.categoryIds = categoryIds.asList()
        transactionsViewModel.sortOrder = sortOrder()
        transactionsViewModel.baseAmount = baseAmount
        // An empty tag becomes null rather than a list holding an empty string. For example, ""
        // gives no tag filter and "food" gives listOf("food").
        transactionsViewModel.tags = tagViewModel.tag.takeIf { it.isNotEmpty() }?.let { listOf(it) }
        // Start and end come from the income period current at call time, so each reload follows
        // period changes.
        transactionsViewModel.startDate = incomePeriodViewModel().currentPeriod().start
        transactionsViewModel.endDate = incomePeriodViewModel().currentPeriod().endDate()
        // All filters are assigned before load, so the request sees one consistent set of values.
        transactionsViewModel.load()
    }
}
