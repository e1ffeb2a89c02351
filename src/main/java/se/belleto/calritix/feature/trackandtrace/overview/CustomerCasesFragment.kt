/*
 * Shows the user's cases as a list under tabs that switch between case types, with the data held
 * by CustomerCaseViewModel. The view model's casesState LiveData feeds populateSection, which
 * rebuilds casesSection on each emission, and a tab change calls selectCasesType. Tapping a case
 * opens CaseDetailsActivity for a result, and a RESULT_OK result reloads the cases. The view
 * binding exists only between onViewCreated and onDestroyView, and every access to it is
 * null-safe.
 */
package se.belleto.calritix.feature.trackandtrace.overview

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.trackandtrace.common.InfoHelpBottomSheet
import se.belleto.calritix.feature.trackandtrace.databinding.FragmentCustomerCasesBinding
import se.belleto.calritix.feature.trackandtrace.model.Case
import se.belleto.calritix.feature.trackandtrace.model.CasesType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class CustomerCasesFragment : Fragment(R.layout.fragment_customer_cases),
    ManagedFragment {

    /**
     * This is the only section added to the adapter, and populateSection replaces its contents
     * wholesale.
     */
    private val casesSection = Section()
    private val infoSection = Section()
    private val footerSection = Section()

    private val viewModel: CustomerCaseViewModel by viewModels()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so this field holds no views once the
     * view is destroyed. While it is null, setProgressVisible does nothing.
     */
    private var binding: FragmentCustomerCasesBinding? = null

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Runs the deferred action once the view model is no longer loading.
    override fun runPendingAction() {
        val model = viewModel
        if (!model.isViewStateLoading()) {
            model.pendingAction?.let {
                // The action is cleared before it is invoked, so it runs at most once even if it
                // calls back into this method.
                model.pendingAction = null
                it()
            }
        }
    }

    /**
     * This is registered as a field initializer, because a launcher must be registered before the
     * fragment is started. Only RESULT_OK triggers a reload, so a cancelled details screen leaves
     * the list as it is.
     */
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when {
            result.resultCode == Activity.RESULT_OK -> {
                viewModel.loadCases()
            }
            else -> Unit
        }
    }

    private var selectedTab: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is built from the view that the constructor's layout resource already
        // inflated.
        val viewBinding = FragmentCustomerCasesBinding.bind(view)
        viewBinding.toolbar.apply {
            setupWithTitle(
                OakText(R.string.settings_customer_cases_title)
            ) { activity?.onBackPressed() }
        }
        binding = viewBinding

        viewBinding.toolbar.applyWindowInsets()
        binding?.recyclerView?.apply {
            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(casesSection)
            }

            observeViewState(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)
            adapter = groupAdapter
        }

        binding?.recyclerView?.apply {
            applyWindowInsets()
        }

        viewModel.casesState.observe(viewLifecycleOwner) {
            populateSection(casesSection, it.cases)
        }
        // This restores the tab from the current state before the listener is attached, so the
        // selection does not call selectCasesType again. The enum ordinal is used as the tab
        // index, so the tab order must match the declaration order of CasesType. If casesType is
        // null, no tab is selected here.
        viewModel.casesState.value?.let {
            it.casesType?.ordinal?.let { position ->
                binding?.tabLayout?.getTabAt(position)
                    ?.select()
            }
        }
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                // The tab position indexes CasesType.values() directly. A tab whose position is
                // past the last enum constant would throw here.
                viewModel.selectCasesType(CasesType.values()[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    private fun populateSection(section: Section, cases: List<Case>) {
        // A non-empty list gives two items per case, a row and a divider, followed by a spacer,
        // the help link and a spacer. For example, three cases give 6 + 3 = 9 items. An empty list
        // gives three items: a message, a spacer and the help link.
        val items = if (cases.isNotEmpty()) mutableListOf<Item<*>>().apply {
            cases.flatMap {
                listOf(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(it.title)),
                        secondLineConfig = TextConfig(OakText(it.headline)),
                        thirdLineConfig = TextConfig(OakText(it.statusDescription)),
                        onItemClick = {
                            startActivityLauncher.launch(
                                CaseDetailsActivity.makeIntent(requireContext(), it)
                            )
                        }
                    ),
                    OakFullBleedDividerItem()
                )
            }.let { addAll(it) }
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(createNotificationItem())
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
        } else listOf(
            OakInformationAreaItem(
                informationText = if (viewModel.casesState.value?.casesType == CasesType.ONGOING) {
                    OakText(R.string.settings_customer_cases_no_ongoing_label)
                } else {
                    OakText(R.string.settings_customer_cases_no_archived_label)
                }
            ),
            OakSpaceItem(OakSpacingSize.DOUBLE),
            createNotificationItem()
        )
        // Groupie diffs the new items against the old ones, and detectMoves set to true lets it
        // animate reordered rows.
        section.update(items, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The link's text is reused as the title of the bottom sheet. If the fragment has no activity
     * at click time, the click does nothing.
     */
    private fun createNotificationItem() =
        OakLinkItem(
            linkType = OakLink.LinkType.HELP,
            text = OakText(R.string.settings_customer_cases_notification_text),
            onClick = {
                activity?.supportFragmentManager?.let {
                    // showNow commits the transaction at once instead of posting it, so the sheet
                    // is added before this click handler returns.
                    InfoHelpBottomSheet(
                        getString(R.string.settings_customer_cases_notification_text),
                        getString(R.string.settings_customer_cases_notification_description)
                    ).showNow(it, "OAK_BOTTOM_SHEET")
                }
            }
        )
}
