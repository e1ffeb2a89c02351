/*
 * Shows a user's active price alerts and equity analysis alerts in one RecyclerView, with a tab
 * row that switches between the two lists. A fixed set of Groupie sections is added to the adapter
 * once. One coroutine collects the view model's state and refills or clears those sections in
 * place. A second coroutine handles one-off effects: network errors, delete confirmations and
 * navigation. Taps inside the sections are turned into actions sent to the view model, and
 * returning from the notification settings screen triggers a refresh.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.notifications

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.SecuritiesTabListItem
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActiveAlertsHeaderSection
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActiveEquityAnalysisAlertsSection
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActivePriceAlertGroup
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActivePriceAlertsSection
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ErrorSection
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.SelectedTab
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.YourAlertsAction
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.YourAlertsEffect
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.YourAlertsError
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.YourAlertsViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.EquityAnalysisOverview
import se.belleto.calritix.savingsinvestments.utils.tickerRowDescriptionCompactConfig
import se.belleto.calritix.savingsinvestments.utils.tickerTitleConfig
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import java.util.Objects

/**
 * Implementing NetworkErrorDialogHost provides the showNetworkError call used when a network error
 * effect arrives.
 */
internal class YourAlertsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar),
    NetworkErrorDialogHost {
    /**
     * Read lazily, so the fragment's arguments must be set before the view model is first
     * accessed, since its factory takes these args.
     */
    private val args by navArgs<YourAlertsFragmentArgs>()

    /**
     * Passing this fragment as owner scopes the view model to this fragment, not to its parent or
     * the activity, so it survives configuration changes but not leaving this screen.
     */
    private val viewModel: YourAlertsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            YourAlertsViewModel.YourAlertsViewModelFactory(args)
        },
    )

    /**
     * Registered in a property initializer so registration happens while the fragment is being
     * created, as the Activity Result API requires. Any result, whatever its code, sends Refresh,
     * because subscriptions may have changed in the settings screen.
     */
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        // Reload active alerts
        viewModel.onEvent(YourAlertsAction.Refresh)
    }

    /**
     * Holds at most one error banner; it is refilled or cleared on every state emission.
     */
    private val errorSection = ErrorSection()
    /**
     * Lazy because getString needs an attached context, which property initializers do not have.
     * The callback gets the tapped tab's index and looks it up in SelectedTab.values(), so the
     * titles must be listed in the same order as SelectedTab's constants, and an index past the
     * last constant would throw.
     */
    private val otherTabsListItem by lazy {
        SecuritiesTabListItem(listOf(getString(R.string.sni_settings2_price_alerts_help_title), getString(R.string.sni_settings2_equity_analysis_help_title))) {
            when (SelectedTab.values()[it]) {
                SelectedTab.PRICE_ALERTS -> viewModel.onEvent(
                    YourAlertsAction.UserChangedSelectedTab(SelectedTab.PRICE_ALERTS)
                )
                SelectedTab.ANALYSIS_ALERTS -> viewModel.onEvent(
                    YourAlertsAction.UserChangedSelectedTab(SelectedTab.ANALYSIS_ALERTS)
                )
            }
        }
    }
    /**
     * The header is shared by both tabs; its action always toggles edit mode, and each state
     * update tells it whether to show that action.
     */
    private val activeAlertsHeaderSection = ActiveAlertsHeaderSection {
        viewModel.onEvent(YourAlertsAction.UserToggledEditMode)
    }
    /**
     * The section builds the delete and open actions itself; the fragment only forwards them. The
     * same section's actions are reused as click handlers in buildPriceAlertsList.
     */
    private val activePriceAlertsSection = ActivePriceAlertsSection(
        userTappedDeleteCallback = { viewModel.onEvent(it) },
        userTappedAlertCallback = { viewModel.onEvent(it) },
        userTappedNotificationSettingsCallback = {
            viewModel.onEvent(YourAlertsAction.UserTappedNotificationSettings)
        },
    )
    /**
     * Same pattern as the price alerts section; its delete and view actions are picked in
     * buildAnalysisAlertsList according to edit mode.
     */
    private val activeEquityAnalysisAlertsSection = ActiveEquityAnalysisAlertsSection(
        userTappedDeleteAnalysisAlertActionCallback = { viewModel.onEvent(it) },
        userTappedViewAnalysisAlertActionCallback = { viewModel.onEvent(it) },
        userTappedNotificationSettingsCallback = {
            viewModel.onEvent(YourAlertsAction.UserTappedNotificationSettings)
        },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        viewBinding.toolbar.setUpToolbar(
            titleText = OakText(R.string.sni_settings2_your_alerts),
            onClose = { requireActivity().finish() },
        )

        // The order of these adds fixes the on-screen order. The sections are added once and later
        // updated or cleared in place, so their positions in the adapter never change.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(otherTabsListItem)
            add(errorSection)
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            add(activeAlertsHeaderSection)
            add(activePriceAlertsSection)
            add(activeEquityAnalysisAlertsSection)
        }

        viewBinding.recyclerView.adapter = adapter

        // Collecting in the view lifecycle's scope stops when the view is destroyed, so
        // viewBinding is never touched after that.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                viewBinding.loadingIndicator.isVisible = state.showLoadingIndicator
                (state.error as? YourAlertsError.UnknownError)?.let { error ->
                    errorSection.update(
                        listOf(
                            OakBannerItem(
                                OakBanner.OakBannerType.ERROR,
                                messageTextConfig = OakTextConfig(OakText(error.message)),
                            )
                        ),
                        true,
                    )
                } ?: run {
                    errorSection.clear()
                }

                // Both when blocks run for every state. The block for the selected tab updates the
                // header and fills its own section; the other block clears its section. A null
                // list leaves the section's earlier items in place and hides the header action.
                when (state.selectedTab) {
                    SelectedTab.PRICE_ALERTS -> {
                        activeAlertsHeaderSection.updateHeader(
                            isDone = state.isEditing,
                            showAction = state.priceAlertGroups?.isNotEmpty() ?: false,
                        )
                        state.priceAlertGroups?.let { groups ->
                            activePriceAlertsSection.update(
                                buildPriceAlertsList(
                                    priceAlertGroups = groups,
                                    priceAlertsSubscribed = state.priceAlertsSubscribed == true,
                                    isEditing = state.isEditing,
                                    context = requireContext(),
                                ).toList(),
                                true,
                            )
                        }
                    }

                    else -> {
                        activePriceAlertsSection.clear()
                    }
                }

                when (state.selectedTab) {
                    SelectedTab.ANALYSIS_ALERTS -> {
                        // The header gets the same edit state as on the price tab; only the list
                        // that decides showAction differs.
                        activeAlertsHeaderSection.updateHeader(
                            isDone = state.isEditing,
                            showAction = state.equityAnalysisOverviews?.isNotEmpty() ?: false,
                        )
                        state.equityAnalysisOverviews?.let { overviews ->
                            activeEquityAnalysisAlertsSection.update(
                                buildAnalysisAlertsList(
                                    analysisOverviews = overviews,
                                    analysisAlertsSubscribed = state.analysisAlertsSubscribed == true,
                                    isEditing = state.isEditing,
                                ).toList(),
                                true,
                            )
                        }
                    }

                    else -> {
                        activeEquityAnalysisAlertsSection.clear()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effects.collect { effect ->
                when (effect) {
                    is YourAlertsEffect.NetworkError -> {
                        // The effect carries the action that failed, and retrying from the dialog
                        // sends that same action again.
                        showNetworkError(parentFragmentManager) {
                            viewModel.onEvent(effect.retry)
                        }
                    }

                    is YourAlertsEffect.ShowDeletePriceAlertConfirmation -> {
                        // Deletion is not sent straight away; the view model first asks for this
                        // confirmation, and only the dialog's positive button sends the confirmed
                        // action.
                        showDeleteConfirmation(
                            messageRes = R.string.sni_settings_quote_alert_delete_confirm,
                            action = YourAlertsAction.DeletePriceAlertConfirmedByUser(effect.alertId),
                        )
                    }

                    is YourAlertsEffect.ShowDeleteAnalysisAlertConfirmation -> {
                        showDeleteConfirmation(
                            messageRes = R.string.sni_settings_analysis_alert_delete_confirm,
                            action = YourAlertsAction.DeleteAnalysisAlertConfirmedByUser(effect.alertId),
                        )
                    }

                    is YourAlertsEffect.NavigateToInstrument -> {
                        // If the fragment is no longer attached to a context, the navigation is
                        // skipped.
                        context?.let { context ->
                            startActivity(
                                SavingsInvestmentsNavigation.securityDetailsIntent(context).apply {
                                    // The extra keys are written as string literals, so a rename
                                    // on the receiving activity's side will not show up here at
                                    // compile time.
                                    putExtra(
                                        "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId",
                                        effect.data.securityId.takeUnless { it.isNullOrEmpty() },
                                    )
                                    putExtra(
                                        "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityIdentifierForOrder",
                                        effect.data.identifierForOrder,
                                    )
                                    putExtra(
                                        "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle",
                                        effect.data.title,
                                    )
                                    putExtra(
                                        "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType",
                                        effect.data.instrumentType,
                                    )
                                    putExtra(
                                        "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource",
                                        effect.data.flowSource,
                                    )
                                }
                            )
                        }
                    }

                    is YourAlertsEffect.NavigateToNotificationSettings -> {
                        // Open the notification settings screen chosen by the app config; the launcher's result handles any changes
                        startActivityLauncher.launch(
                            if (AppConfigStore.getInstance().useAlternativeNotificationSettings()) {
                                SettingsNavigation.alternativeNotificationSettingsIntent(requireContext())
                            } else {
                                SettingsNavigation.notificationSettingsIntent(requireContext())
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Picks one of three layouts in this order: not subscribed, no alerts, then the alert list.
     * The subscription check comes first, so an unsubscribed user sees the activation prompt even
     * if alert groups exist. In the list case, each group gives a subheader, a divider, a row and
     * a divider per alert, and a trailing double space. For example, groups of 3 and 1 alerts give
     * (2 + 6 + 1) + (2 + 2 + 1) = 14 items.
     */
    private fun buildPriceAlertsList(
        priceAlertGroups: List<ActivePriceAlertGroup>,
        priceAlertsSubscribed: Boolean,
        isEditing: Boolean,
        context: Context,
    ): List<Item<*>> {
        return when {
            !priceAlertsSubscribed -> {
                buildList {
                    add(OakSpaceItem())
                    add(OakBodyHeaderItem(headerText = OakText(R.string.sni_settings_quote_alert_title)))
                    add(
                        OakCopyTextItem(
                            text = OakText(R.string.sni_settings2_need_to_activate_price_alert_subscription)
                        )
                    )
                    add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            text = OakText(R.string.sni_settings2_notification_settings),
                            onClick = activePriceAlertsSection.notificationSettingsAction,
                        )
                    )
                }
            }

            priceAlertGroups.isEmpty() -> {
                buildList {
                    add(OakSpaceItem())
                    add(
                        OakCopyTextItem(
                            text = OakText(R.string.sni_settings_quote_alert_no_items)
                        )
                    )
                }
            }

            else -> {
                // flatMap joins each group's items into one flat list, keeping the groups in their
                // given order.
                priceAlertGroups.flatMap { group ->
                    buildList {
                        add(OakSubHeaderItem(OakText(group.titleRes)))
                        add(OakFullBleedDividerItem())
                        addAll(
                            group.alerts.flatMap { alert ->
                                val descriptionConfig = tickerRowDescriptionCompactConfig(
                                    leftDescription = TickerRowDataHolder(alert.name, alert.subtitle, null),
                                    rightDescription = TickerRowDataHolder(
                                        context.getString(R.string.investment_order_valid_to),
                                        alert.validTo,
                                        null,
                                    ),
                                )
                                // Each alert gives exactly two items, its row and a divider below
                                // it.
                                listOf(
                                    OakTableRowItem(
                                        titleConfig = tickerTitleConfig(
                                            title = alert.title,
                                            contentDescription = (if (!isEditing) {
                                                alert.statusText
                                            } else {
                                                context.getString(R.string.generic_delete)
                                            })!!,
                                            value = alert.trailingText,
                                            endIcon = if (isEditing) {
                                                R.drawable.oak_ic_cancel
                                            } else {
                                                0
                                            },
                                        ),
                                        tableRowConfig = descriptionConfig,
                                        onItemClick = {
                                            if (isEditing) {
                                                activePriceAlertsSection.deleteAction(alert)
                                            } else {
                                                activePriceAlertsSection.alertAction(alert)
                                            }
                                        },
                                        itemId = Objects.hash(R.layout.oak_list_item, alert.id).toLong(),
                                    ).formatContentDescription(
                                        FormatterConfigs(null)
                                    ),
                                    OakFullBleedDividerItem(
                                        id = Objects.hash(
                                            R.layout.oak_full_bleed_divider_item,
                                            alert.id,
                                        ).toLong(),
                                    ),
                                )
                            }
                        )
                        add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                    }
                }
            }
        }
    }

    /**
     * Follows the same three-way order as buildPriceAlertsList: subscription prompt first, then
     * the empty message, then the alerts. In the list case, each overview builds its own items,
     * and a spacer and a notice about being notified are appended once at the end. For example,
     * two overviews give their items followed by exactly two extra items.
     */
    private fun buildAnalysisAlertsList(
        analysisOverviews: List<EquityAnalysisOverview>,
        analysisAlertsSubscribed: Boolean,
        isEditing: Boolean,
    ): List<Item<*>> = when {
        !analysisAlertsSubscribed -> {
            buildList {
                add(OakSpaceItem())
                add(OakBodyHeaderItem(headerText = OakText(R.string.sni_settings_research_alert_title)))
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.sni_settings2_need_to_activate_equity_analysis_subscription),
                    ),
                )
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.INTERNAL,
                        text = OakText(R.string.sni_settings2_notification_settings),
                        onClick = activeEquityAnalysisAlertsSection.notificationSettingsAction,
                    ),
                )
            }
        }

        analysisOverviews.isEmpty() -> {
            buildList {
                add(OakSpaceItem())
                add(
                    OakCopyTextItem(
                        text = OakText(R.string.sni_settings_research_alert_no_items),
                    ),
                )
            }
        }

        else -> {
            // The click action is chosen once per build: delete in edit mode, view otherwise.
            // isEditing is also passed so toItems can render the edit state.
            analysisOverviews.flatMap { overview ->
                overview.toItems(
                    if (isEditing) {
                        activeEquityAnalysisAlertsSection.deleteAction
                    } else {
                        activeEquityAnalysisAlertsSection.viewAction
                    },
                    isEditing,
                )
            } + listOf(
                OakSpaceItem(),
                OakCopyTextItem(text = OakText(R.string.sni_settings2_equity_analysis_you_will_be_notified)),
            )
        }
    }

    /**
     * Builds and shows a two-button dialog. Cancel only dismisses it, while the positive button
     * sends the confirmed delete action first and then dismisses, so the action is sent only on an
     * explicit confirmation.
     */
    private fun showDeleteConfirmation(
        messageRes: Int,
        action: YourAlertsAction,
    ) {
        // requireContext throws if the fragment is detached, so this is only called while handling
        // effects during the view's lifetime.
        MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme).apply {
            setTitle(R.string.generic_delete)
            setMessage(messageRes)
            setNegativeButton(R.string.generic_cancel) { dialog, _ -> dialog.cancel() }
            setPositiveButton(R.string.generic_delete) { dialog, _ ->
                viewModel.onEvent(action)
                dialog.cancel()
            }
            // create().show() runs inside apply after all buttons are set, so the dialog is built
            // with its full configuration.
            create().show()
        }
    }
}
