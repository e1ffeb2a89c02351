/*
 * Shows the power-of-attorney acts, split by a chip row into active and inactive, and reacts to
 * one-off effects from the view model. onViewCreated sets up the toolbar and puts a fixed spacer
 * and header above two sections in the adapter. It then starts two collectors: one rebuilds the
 * chip and act sections from each state, the other navigates, closes the activity or shows dialogs
 * for each effect. Chip taps, row clicks, toolbar actions and a result from the details screen all
 * go back to the view model, which answers with new state or effects.
 */
package se.belleto.calritix.powerofattorney

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.powerofattorney.analytics.PoaAnalytics
import se.belleto.calritix.powerofattorney.analytics.PoaAnalyticsPage
import se.belleto.calritix.powerofattorney.extensions.showAlertDialog
import se.belleto.calritix.powerofattorney.extensions.trackPage
import se.belleto.calritix.powerofattorney.model.PoAStatusEnum
import se.belleto.calritix.powerofattorney.view.PowerOfAttorneyChipViewItem
import se.belleto.calritix.powerofattorney.viewmodel.PoaEffect
import se.belleto.calritix.powerofattorney.viewmodel.PoaOverviewViewModel
import se.belleto.calritix.powerofattorney.viewmodel.PoaType
import se.belleto.calritix.powerofattorney.viewmodel.PoaUiErrors
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class PoaOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    NetworkErrorDialogHost {

    private val viewModel: PoaOverviewViewModel by viewModels()
    /**
     * Created with the fragment rather than its view, so it outlives view recreation; each
     * onViewCreated replaces its whole contents again.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * The two sections are placed in the adapter once, and later updates only change their
     * contents, so the spacer and header above them are never rebuilt.
     */
    private val chipSection = Section()
    private val actSection = Section()

    /**
     * Maps the chip's boolean to a type: true gives ACTIVE, false gives INACTIVE.
     */
    private val chipClickListener = PoaChipListener { isActiveChip ->
        viewModel.setPoaType(PoaType.ACTIVE.takeIf { isActiveChip } ?: PoaType.INACTIVE)
    }
    private val chipSelectListener = PoaChipListener { isActiveChip ->
        viewModel.setPoaType(PoaType.ACTIVE.takeIf { isActiveChip } ?: PoaType.INACTIVE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        with(binding) {
            toolbar.setupToolbar(
                title = OakText(R.string.power_of_attorney_title),
                onNavigationClick = { viewModel.onCloseClicked() }
            )
            toolbar.inflateMenu(R.menu.power_of_attorney_faq_menu)
            toolbar.setOnMenuItemClickListener {
                viewModel.onFaqClicked()
                true
            }
            recyclerView.adapter = adapter
            recyclerView.applyWindowInsets()
        }

        // Scoped to the view lifecycle, so both collectors stop when the view is destroyed. Each
        // collect suspends for as long as its flow runs, so they must be separate child
        // coroutines; run one after the other, effects would never be read.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }

        // The list order here is the screen order: spacer, header, chip row, then the acts.
        adapter.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(
                    title = OakText(R.string.power_of_attorney_overview_screen_header_text)
                ),
                chipSection,
                actSection
            )
        )

        trackPage("customer-profile/power-of-attorney")
        PoaAnalytics.trackPage(PoaAnalyticsPage.OVERVIEW)

        // The key and the "poaIsRefreshRequired" flag must match what the details screen sends;
        // only a true flag asks the view model to reload, and any other result is ignored.
        setFragmentResultListener("poaDetailsFragmentListenerKey") { _, bundle ->
            if (bundle.getBoolean("poaIsRefreshRequired")) {
                viewModel.onPowerOfAttorneyRevoked()
            }
        }
    }

    private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding) {
        viewModel.state.collect { state ->
            binding.loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            val poaType = state.poaType
            // The chip row is rebuilt on every state and marks the active chip selected only when
            // the state's type is ACTIVE; the true argument turns on move detection in the diff.
            chipSection.update(
                listOf(
                    PowerOfAttorneyChipViewItem(
                        active = poaType == PoaType.ACTIVE,
                        onActiveClicked = { chipSelectListener.onChipClicked(true) },
                        onInactiveClicked = { chipClickListener.onChipClicked(false) }
                    )
                ),
                true
            )
            // Filters by display name rather than enum value: with ACTIVE an act is kept only if
            // its status shows the same name as PoAStatusEnum.ACTIVE, and with INACTIVE every
            // other act is kept, so a revoked act appears only under INACTIVE.
            val acts = state.acts.filter { act ->
                when (poaType) {
                    PoaType.ACTIVE -> act.status.displayName == PoAStatusEnum.ACTIVE.displayName
                    PoaType.INACTIVE -> act.status.displayName != PoAStatusEnum.ACTIVE.displayName
                }
            }

            val items = buildList<Group> {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                // showEmpty takes precedence over the filtered acts; if it is false and the filter
                // left nothing, the section holds only the leading spacer.
                if (state.showEmpty) {
                    // Savings-bank configurations get their own empty-list wording.
                    val emptyTextRes = if (AppConfigStore.get().isSavingsBank()) {
                        R.string.power_of_attorney_overview_screen_empty_poa_list_savings_bank_text
                    } else {
                        R.string.power_of_attorney_overview_screen_empty_poa_list_text
                    }
                    // The item id hashes the layout with the chosen text resource, so the diff can
                    // match the item across updates.
                    addAll(
                        listOf(
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakCopyTextItem(
                                text = OakText(emptyTextRes),
                                itemId = Objects.hash(R.layout.oak_copy_text_layout, emptyTextRes).toLong()
                            ),
                        )
                    )
                } else if (acts.isNotEmpty()) {
                    // Each act becomes a row followed by a divider. Both ids hash their own layout
                    // with act.id, so the rows stay matched across updates and a row and its
                    // divider never share an id.
                    addAll(
                        acts.flatMap { act ->
                            listOf(
                                OakListItem(
                                    firstLineConfig = TextConfig(
                                        OakText(act.type?.displayName ?: R.string.empty_label),
                                        null
                                    ),
                                    secondLineConfig = TextConfig(
                                        OakText(
                                            getString(
                                                R.string.power_of_attorney_overview_screen_created_text,
                                                act.created
                                            )
                                        ),
                                        null
                                    ),
                                    rightValueConfig = ValueConfig(
                                        OakText(
                                            when {
                                                // The first match wins: a revoked act with a revoked
                                                // date shows that date in the valid-to text; an act
                                                // valid until 9999-12-31 shows the indefinite text;
                                                // anything else shows validUntil, including a
                                                // revoked act whose revokedDate is null.
                                                act.status.displayName == PoAStatusEnum.REVOKED.displayName && act.revokedDate != null -> {
                                                    getString(
                                                        R.string.power_of_attorney_overview_screen_valid_to_text,
                                                        act.revokedDate
                                                    )
                                                }

                                                // "9999-12-31" marks an act without an end date
                                                act.validUntil == "9999-12-31" -> {
                                                    getString(R.string.power_of_attorney_overview_screen_valid_to_indefinitely_text)
                                                }

                                                else -> {
                                                    getString(
                                                        R.string.power_of_attorney_overview_screen_valid_to_text,
                                                        act.validUntil
                                                    )
                                                }
                                            }
                                        ),
                                        null
                                    ),
                                    rightTagConfig = TagConfig(
                                        OakText(act.status.displayName),
                                        R.color.power_of_attorney_tag_text_color,
                                        R.color.power_of_attorney_tag_color,
                                        null
                                    ).takeIf {
                                        // takeIf drops the tag for active acts, so only non-active
                                        // rows show their status name as a tag.
                                        act.status.displayName != PoAStatusEnum.ACTIVE.displayName
                                    },
                                    itemId = Objects.hash(R.layout.oak_list_item, act.id).toLong(),
                                    onItemClick = {
                                        viewModel.onActItemClicked(act)
                                    }
                                ).formatContentDescription(),
                                OakFullBleedDividerItem(
                                    itemId = Objects.hash(R.layout.oak_full_bleed_divider_item, act.id).toLong()
                                )
                            )
                        }
                    )
                }
            }
            actSection.update(items, true)
        }
    }

    private suspend fun collectEffect() {
        viewModel.effects.collect {
            when (it) {
                // Finishes the hosting activity rather than popping this fragment; with no
                // activity attached, nothing happens.
                PoaEffect.NavigateBack -> activity?.finish()

                PoaEffect.NavigateToFaq -> {
                    navigate(ActionOnlyNavDirections(R.id.toFaqFragment))
                }

                is PoaEffect.NetworkError -> {
                    // Retrying hands the effect's own retryAction back to the view model instead
                    // of running it here.
                    showNetworkErrorDialog(childFragmentManager) {
                        viewModel.networkErrorRetry(it.retryAction)
                    }
                }

                is PoaEffect.UiError -> {
                    showAlertDialog(
                        message = when (it.errorType) {
                            is PoaUiErrors.LocalError -> {
                                // A local error without a resource id passes a null message to the
                                // dialog.
                                it.errorType.messageResourceId?.let {
                                    getString(it)
                                }
                            }
                            is PoaUiErrors.RemoteError -> it.errorType.message
                            PoaUiErrors.UnknownError -> {
                                getString(R.string.generic_unknown_error)
                            }
                        }
                    )
                }

                is PoaEffect.NavigateToDetails -> navigate(PoaOverviewFragmentDirections.ToPoADetailFragment(it.act))

                else -> Unit
            }
        }
    }
}
