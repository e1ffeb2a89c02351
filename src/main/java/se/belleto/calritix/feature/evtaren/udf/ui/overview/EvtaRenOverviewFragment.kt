/*
 * Shows the transfer-holdings overview screen as a scrolling list of sections that describe kinds
 * of transfer, and each section reports a click event to the view model. The view model's state
 * flow drives the list, which is rebuilt and handed to a Groupie adapter on each emission. Its
 * separate effects flow drives navigation to the external or internal transfer screens or to a
 * chat destination. Both flows are collected in the view lifecycle, so collection starts in
 * onViewCreated and stops when the view is destroyed. A third section and a shortcut card appear
 * only when the app config enables them.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.overview

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.favorites.ViewModelFactory
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Passing the layout id to the Fragment constructor makes the framework inflate that layout, so
 * onViewCreated receives it as its root view.
 */
class EvtaRenOverviewFragment : Fragment(R.layout.fragment_transfer_holdings_overview) {

    private val viewModel: EvtaRenOverviewViewModel by viewModels { ViewModelFactory() }
    /**
     * The adapter is created once per fragment instance rather than once per view, so it and its
     * current items outlive a view recreation and are reattached to the new RecyclerView in
     * onViewCreated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * This is read once when the fragment is constructed, so a config change after that does not
     * add or remove the extra section until a new fragment instance is made.
     */
    private val otherTransfersEnabled = AppConfigStore.getAppConfig().showCollectionPensionTransfer

    private val args: EvtaRenOverviewFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain all of these views; only their presence is checked.
        val loadingIndicator = view.requireChild<FrameLayout>(R.id.loadingIndicator)
        val recyclerView = view.requireChild<RecyclerView>(R.id.recycler_view)
        val swipeRefresh = view.requireChild<SwipeRefreshLayout>(R.id.swipeRefresh)
        val toolbar = view.requireChild<Toolbar>(R.id.toolbar)
        // The cast throws ClassCastException if the layout's root is not a LinearLayout, and this
        // happens before any list is shown.
        val contentContainer = view as LinearLayout

        toolbar.setupToolbar(
            title = OakText(R.string.transfer_holdings_overview_toolbar_transfer_funds_title),
            onNavigationClick = { findNavController().navigateUp() }
        )

        recyclerView.adapter = adapter

        // Each flow gets its own child coroutine because collect suspends until the scope is
        // cancelled, so collecting them one after the other would never reach the effects; the
        // view lifecycle scope cancels both when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectTransferState() }
            launch { collectTransferEffect() }
        }
    }

    /**
     * Turns each emitted state into the full list of items; only the NORMAL display state produces
     * output here, and any other value leaves the list as it was.
     */
    private suspend fun collectTransferState() {
        viewModel.state.collect { state ->
            when (state.displayState) {
                // updateAsync diffs the new list against the current one off the main thread and
                // then applies the changes, so rebuilding every item on each emission only redraws
                // what changed; the null argument means no completion callback.
                DisplayState.NORMAL -> adapter.updateAsync(buildList<Group> {

                    add(OakPageTitleItem(R.string.transfer_holdings_external_page_header))

                    add(OakCopyTextItem(OakText(R.string.transfer_holdings_overview_page_copy_content)))

                    add(OakSpaceItem(OakSpacingSize.DEFAULT))

                    // Each section is built as its own list and appended whole, with the same
                    // shape of spacer, header with copy, three bullets, a button, then a double
                    // spacer and divider, so a section can be moved or removed as one unit.
                    addAll(buildList {
                        add(OakFullBleedDividerItem())
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(OakHeaderCopyItem(
                            R.string.transfer_holdings_overview_transfer_from_bank,
                            R.string.transfer_holdings_overview_transfer_from_bank_copy
                        ))
                        add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_from_bank_bullet_one)))
                        add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_from_bank_bullet_two)))
                        add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_from_bank_bullet_three)))
                        // The button only forwards the click to the view model; any navigation
                        // comes back later through the effects flow, not from this handler.
                        add(OakButtonsItem(
                            Combination.SECONDARY,
                            primaryButton = ButtonConfig(
                                OakText(R.string.transfer_holdings_overview_transfer_funds),
                                onClick = {
                                    viewModel.onEvent(EvtaRenOverviewEvent.OnTransferExternalClick)
                                }
                            )
                        ))
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakFullBleedDividerItem())
                    })

                    addAll(buildList {
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(OakHeaderCopyItem(
                            R.string.transfer_holdings_overview_transfer_internal,
                            R.string.transfer_holdings_overview_transfer_internal_copy
                        ))
                        add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_internal_bullet_one)))
                        add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_internal_bullet_two)))
                        add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_internal_bullet_three)))
                        add(OakButtonsItem(
                            Combination.SECONDARY,
                            primaryButton = ButtonConfig(
                                OakText(R.string.transfer_holdings_overview_transfer_funds),
                                onClick = {
                                    viewModel.onEvent(EvtaRenOverviewEvent.OnTransferInternalClick)
                                }
                            )
                        ))
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakFullBleedDividerItem())
                    })

                    // When the flag is false the list ends after the internal-transfer divider,
                    // and neither the third section nor the shortcut card is added.
                    if (otherTransfersEnabled) {
                        addAll(buildList {
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(OakHeaderCopyItem(
                                R.string.transfer_holdings_overview_transfer_other,
                                R.string.transfer_holdings_overview_transfer_other_copy
                            ))
                            add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_other_bullet_one)))
                            add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_other_bullet_two)))
                            add(OakBulletItem(OakText(R.string.transfer_holdings_overview_transfer_other_bullet_three)))
                            add(OakCopyTextItem(OakText(R.string.transfer_holdings_overview_transfer_other_end_copy)))
                            // This button carries the contact-us label but sends
                            // OnOtherTransferClick, while the card below sends OnContactUsClick,
                            // so the two taps reach the view model as different events.
                            add(OakButtonsItem(
                                Combination.SECONDARY,
                                primaryButton = ButtonConfig(
                                    OakText(R.string.transfer_holdings_overview_contact_us),
                                    onClick = {
                                        viewModel.onEvent(EvtaRenOverviewEvent.OnOtherTransferClick)
                                    }
                                )
                            ))
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakFullBleedDividerItem())
                        })

                        // The card body and its button send the same event, so either tap
                        // behaves identically.
                        add(OakActionCardImageRightItem(
                            titleText = OakText(R.string.transfer_holdings_overview_move_pension_shortcut_card_title),
                            contentText = OakText(R.string.transfer_holdings_overview_move_pension_shortcut_card_content),
                            cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                            buttonText = OakText(R.string.transfer_holdings_overview_move_pension_shortcut_card_link),
                            cardClickListener = {
                                viewModel.onEvent(EvtaRenOverviewEvent.OnContactUsClick)
                            },
                            buttonClickListener = {
                                viewModel.onEvent(EvtaRenOverviewEvent.OnContactUsClick)
                            }
                        ))
                    }

                }, null)
            }
        }
    }

    /**
     * Reacts to each effect from the view model by navigating; both transfer effects go through
     * the generated directions with clearState set to true, which travels as a Boolean argument to
     * the target screen.
     */
    private suspend fun collectTransferEffect() {
        viewModel.effects.collect { effect ->
            when (effect) {
                TransferEffect.NavigateExternalTransfer -> {
                    val action = EvtaRenOverviewFragmentDirections
                        .toEvtaRenExternalFragment(clearState = true)
                    findNavController().navigate(action)
                }

                TransferEffect.NavigateInternalTransfer -> {
                    val action = EvtaRenOverviewFragmentDirections
                        .toEvtaRenInternalFragment(clearState = true)
                    findNavController().navigate(action)
                }

                // Unlike the two transfer effects, this one does not use the directions class or
                // findNavController; it builds a ChatDestination of type OTHER and navigates
                // through it with navigateWithin set to true.
                TransferEffect.ShowSpecialEventSchedule -> {
                    ChatDestination(ChatDestination.ChatType.OTHER)
                        .navigate(navigateWithin = true)
                }
            }
        }
    }

    // Looks up a required child view and fails with its resource name when it is missing.
    private fun <T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))

}
