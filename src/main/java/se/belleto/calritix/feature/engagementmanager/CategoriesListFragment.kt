/*
 * Shows a spending summary for a period as an optional total row and a bar graph of categories,
 * with tag edit and delete actions when the screen is opened for a tag. Navigation arguments
 * supply the date, the tag, the counts and the total. loadData copies those filters and the period
 * from incomeViewModel into summaryViewModel and then refreshes it. When loading ends,
 * summaryObserver redraws the shared categoriesSection, which addContent fills. Income changes and
 * a successful tag edit both trigger another refresh. The tag observers can navigate up when the
 * current tag no longer exists.
 */
package se.belleto.calritix.feature.engagementmanager

import android.app.Activity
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
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.extensions.addGroup
import se.belleto.calritix.common.extensions.toAmount
import se.belleto.calritix.common.extensions.toDisplayText
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.engagementManagerIntent
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMBarGraphSection
import se.belleto.calritix.feature.engagementmanager.service.EMCategorySummaryViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.toCalendar
import se.belleto.calritix.feature.transactions.tags.TagTransactionsViewModel
import se.belleto.calritix.feature.transactions.tags.toTag
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Category list fragment
 */
class CategoriesListFragment : RecycledFragment() {
    /**
     * The lazy fields below read these arguments only on first use. By that time the fragment's
     * arguments must already be set.
     */
    private val args: CategoriesListFragmentArgs by navArgs()

    /**
     * This starts as the default title. onViewCreated replaces it with the screen title, and
     * tagObserver replaces it with the tag's name. getToolbarTitle returns whichever value is
     * current.
     */
    private var title: OakText = OakText(R.string.engagementmanager_title)

    private val today by lazy {
        args.currentDate
    }

    /**
     * These sections live as long as the fragment, not the view. For that reason addContent clears
     * or updates them instead of creating new ones.
     */
    private val categoriesSection = Section()
    private val totalSection = Section()
    private val divider = Section()

    private val barGraphIndex by lazy {
        args.barGraphIndex
    }

    private val tagCount by lazy {
        args.tagCount
    }

    private val extraCount by lazy {
        args.extraCount
    }

    private val totalAmount by lazy {
        args.totalAmount
    }

    private lateinit var currentContentSection: Section

    /**
     * The Factory builds the summary view model. The same instance feeds the bar graph section and
     * the loading observer.
     */
    private val summaryViewModel: EMCategorySummaryViewModel by viewModels { EMCategorySummaryViewModel.Factory }

    private val tagViewModel by viewModels<TagTransactionsViewModel>()

    // Leaves the screen once the shown tag no longer exists
    private val tagListObserver = Observer<List<String>> { tags ->
        if (tagViewModel.tagId !in tags) {
            findNavController().navigateUp()
        }
    }

    /**
     * Only the change to not-loading redraws the bound items, so they pick up the data that has
     * just arrived.
     */
    private val summaryObserver = Observer<Boolean> { loading ->
        if (!loading) {
            categoriesSection.notifyChanged()
        }
    }

    private val incomeObserver = Observer<Any?> {
        // Income updates that arrive while the fragment is hidden do not start a refresh.
        if (!isVisible) return@Observer

        summaryViewModel.refresh()
    }

    private val tagObserver = Observer<String> { name ->
        title = OakText(name)
    }

    /**
     * Registration happens as the fragment is constructed, as the Activity Result API requires.
     * Only RESULT_OK refreshes the data, so a cancelled edit leaves it unchanged.
     */
    private val editTagsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            summaryViewModel.refresh()
        }
    }

    override val currentDate get() = today

    override fun getToolbarTitle() = title

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observeSummary is connected only when this flag is on.
        if (featureFlagStore.isEnabled("CFEM_Refactor_View_Models")) {
            observeSummary(viewLifecycleOwner, summaryCallback, summaryViewModel, parentFragmentManager)
        }

        // The screenTitle argument takes priority over the generic engagement manager title.
        title = OakText(args.screenTitle ?: getString(R.string.engagementmanager_title))
        args.tagId?.also { tagViewModel.setTagId(it) }

        // Exactly one of the two trackers records the page each time the view is created.
        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackPage(AdobePage(args.page))
        } else {
            Analytics.trackScreen(args.page)
        }

        // The menu is swapped only when the tag feature is enabled and at least one tag was passed
        // in.
        if (featureFlagStore.isEnabled("CFEM_Improved_Tags_Features") && tagCount > 0) {
            val parent = requireActivity()
            // The inherited menu is replaced by the tag edit and delete actions
            parent.removeMenuProvider(parentMenuProvider)
            parent.invalidateOptionsMenu()

            // Because the provider is tied to viewLifecycleOwner and RESUMED, the edit and delete
            // buttons appear only while the screen is resumed. They go away when the view is
            // destroyed.
            parent.addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.edit_delete_buttons, menu)
                }

                override fun onMenuItemSelected(item: MenuItem): Boolean {
                    return when (item.itemId) {
                        R.id.edit_button -> {
                            Analytics.trackClick(AnalyticsClickData("tag-edit", ClickType.BUTTON))
                            // The editor opens with the current category and tag. Its result comes
                            // back through editTagsLauncher.
                            editTagsLauncher.launch(
                                engagementManagerIntent(
                                    requireContext(),
                                    tagViewModel.categoryId,
                                    tagViewModel.tagId,
                                )
                            )
                            true
                        }
                        R.id.delete_button -> {
                            Analytics.trackClick(AnalyticsClickData("tag-delete", ClickType.BUTTON))
                            // Cancel only closes the dialog. Deletion happens only when the user
                            // confirms.
                            MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme)
                                .setTitle(R.string.engagement_manager_delete_tag_title)
                                .setMessage(R.string.engagement_manager_delete_tag_message)
                                .setNegativeButton(R.string.generic_cancel) { _, _ ->
                                }
                                .setPositiveButton(R.string.generic_delete) { _, _ ->
                                    deleteTag(requireActivity(), tagViewModel)
                                }
                                .show()
                            true
                        }
                        else -> false
                    }
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED)

            // When a tag name arrives, it becomes the title. When a tag list arrives without the
            // current tag, the screen leaves.
            with(tagViewModel) {
                tagList.observe(viewLifecycleOwner, tagListObserver)
                tagName.observe(viewLifecycleOwner, tagObserver)

                setInitialTagCount(tagCount)
            }
        }
    }

    override fun addContent(contentSection: Section) {
        // Both a missing total and a total of exactly 0.0 leave totalSection empty, so no summary
        // row is shown. The section outlives the view, so the row of an earlier call is cleared.
        totalSection.clear()
        // Example: a totalAmount of 125.5 adds one row showing that formatted amount. Either 0.0
        // or null leaves the section empty.
        totalAmount?.takeIf { it != 0.0 }?.also {
            val amount = toAmount(it)
            totalSection.addGroup(
                OakOverviewSummaryItem(
                    OakText(R.string.cfem_total),
                    toDisplayText(amount)
                )
            )
        }

        // The order of this list is the order on screen: spacing, total, spacing, divider, a half
        // space, then the bar graph. The graph reports taps to onCategoryClicked.
        val groups = listOf<Group>(
            OakSpaceItem(OakSpacingSize.TRIPLE),
            totalSection,
            OakSpaceItem(OakSpacingSize.TRIPLE),
            divider,
            OakSpaceItem(OakSpacingSize.HALF),
            EMBarGraphSection(viewLifecycleOwner, summaryViewModel, barGraphIndex, ::onCategoryClicked)
        )
        // update compares the new groups with the current ones and passes true to detect moved
        // items, instead of replacing everything.
        categoriesSection.update(groups, true)
        contentSection.addGroup(categoriesSection)

        currentContentSection = contentSection
    }

    /**
     * The observers are bound to viewLifecycleOwner, so this must run while a view exists. Every
     * filter is set before refresh, so the first load already uses them.
     */
    override fun loadData() {
        // With the flag on, the filter is one tag built from tagViewModel.tagId. With the flag
        // off, it is one tag built from args.tagId, or null when that argument is absent.
        summaryViewModel.tags = if (featureFlagStore.isEnabled("CFEM_Improved_Tags_Features")) {
            listOf(tagViewModel.tagId.toTag())
        } else {
            args.tagId?.let {
                listOf(it.toTag())
            }
        }
        summaryViewModel.categoryIds = createCategoryIds()
        summaryViewModel.periodType = getPeriodType()
        // The start date and end date both come from the period held by incomeViewModel.
        summaryViewModel.startDate = incomeViewModel.period.startDate
        summaryViewModel.endDate = incomeViewModel.period.toCalendar()

        incomeViewModel.incomeLiveData.observe(viewLifecycleOwner, incomeObserver)
        summaryViewModel.loadingLiveData.observe(viewLifecycleOwner, summaryObserver)

        // This refresh drives loadingLiveData, and summaryObserver redraws the sections once
        // loading is false.
        summaryViewModel.refresh()
    }

    /**
     * With usesMeniga set, showHidden chooses between MenigaCategoryTree.all() and
     * MenigaCategoryTree.filtered(). Without usesMeniga, the ids passed in as categoryIds are used
     * as given, whatever showHidden says.
     */
    private fun createCategoryIds(): List<Int> =
        if (args.usesMeniga && args.showHidden) {
            MenigaCategoryTree.all()
        } else if (args.usesMeniga && !args.showHidden) {
            MenigaCategoryTree.filtered()
        } else {
            args.categoryIds.asList()
        }
}
