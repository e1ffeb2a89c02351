/*
 * Runs one no-argument callback for the market overview fragment, with the callback chosen by the
 * index given at construction. Some indices send a navigation or dialog action to the fragment's
 * view model and return Unit. Others build a list section or a tab item and return it, and they
 * wire new instances of this class, or the tab handler, in as that item's click callbacks. The
 * fragment's view model is fetched on every call, not stored.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.analytics.AdobeTracker;
import se.belleto.calritix.analytics.adobe.container.AdobeClickType;
import se.belleto.calritix.analytics.adobe.model.AdobeEvent;
import se.belleto.calritix.analytics.adobe.model.AdobePage;
import se.belleto.calritix.feature.savingsinvestments.securities.common.listitem.SecuritiesTabListItem;
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.InstrumentListSection;
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.InstrumentCardSection;
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListType;
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewAction;
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewState;
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketOverviewViewModel;
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.NavigationTarget;
import se.belleto.calritix.savingsinvestments.extensions.StringExtenstionsKt;
import se.belleto.calritix.ui.utils.OakText;

/**
 * A raw Function0: depending on the index, invoke returns either Unit or a built item, so each
 * caller must treat the result according to the index it passed.
 */
public final class MarketOverviewClickHandler implements Function0 {
    public final int index;
    public final MarketOverviewFragment fragment;

    public MarketOverviewClickHandler(MarketOverviewFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // The index selects which of the fragment's callbacks this instance runs.
        switch (index) {
            // Index 0 opens reminders.
            case 0: {
                MarketOverviewViewModel viewModel = fragment.getViewModel();
                viewModel.onAction(new MarketOverviewAction.Navigate(NavigationTarget.Reminders.INSTANCE));
                return Unit.INSTANCE;
            }
            // Index 1 builds the favorites card section. Its click handler is index 5, which
            // navigates to the favorites list.
            case 1: {
                MarketOverviewClickHandler showFavorites = new MarketOverviewClickHandler(fragment, 5);
                return new InstrumentCardSection(se.sparbankerna.calritix.R.string.market_favorites_title,
                        showFavorites, false);
            }
            // Index 2 builds the tab row for winners, losers and most traded. The selected
            // position is the current tab's ordinal, so, for example, ordinal 1 selects the losers
            // title.
            case 2: {
                String[] titles = new String[3];
                titles[0] = fragment.getString(se.sparbankerna.calritix.R.string.market_tabs_winners);
                titles[1] = fragment.getString(se.sparbankerna.calritix.R.string.market_tabs_losers);
                titles[2] = fragment.getString(se.sparbankerna.calritix.R.string.market_tabs_most_traded);
                List list = CollectionsKt.T(titles);
                // Reads the current state value and casts it to MarketOverviewState to get the
                // selected tab.
                int selectedIndex = ((MarketOverviewState) fragment.getViewModel().state.getValue()).selectedTab.ordinal();
                // Tab clicks go to MarketOverviewTabHandler, not to this class.
                MarketOverviewTabHandler tabHandler = new MarketOverviewTabHandler(fragment, 2);
                return new SecuritiesTabListItem(list, selectedIndex, tabHandler, 4);
            }
            // Index 3 navigates to the analysis market list.
            case 3: {
                MarketOverviewViewModel viewModel = fragment.getViewModel();
                NavigationTarget.MarketList target = new NavigationTarget.MarketList(MarketListType.ANALYSIS);
                viewModel.onAction(new MarketOverviewAction.Navigate(target));
                return Unit.INSTANCE;
            }
            // Index 4 builds the funds list section, tagged "market". Its show-more link is bound
            // to index 7, which opens the fund lists.
            case 4: {
                OakText oakText = StringExtenstionsKt.toOakTextOrEmpty(se.sparbankerna.calritix.R.string.market_funds_header);
                OakText oakText2 = new OakText(se.sparbankerna.calritix.R.string.generic_show_more);
                MarketOverviewClickHandler showFundLists = new MarketOverviewClickHandler(fragment, 7);
                return new InstrumentListSection(oakText, "market", oakText2, showFundLists, 16);
            }
            // Index 5 navigates to the favorites market list.
            case 5: {
                MarketOverviewViewModel viewModel = fragment.getViewModel();
                NavigationTarget.MarketList target = new NavigationTarget.MarketList(MarketListType.FAVORITES);
                viewModel.onAction(new MarketOverviewAction.Navigate(target));
                return Unit.INSTANCE;
            }
            // Index 6 navigates to the indices market list.
            case 6: {
                MarketOverviewViewModel viewModel = fragment.getViewModel();
                NavigationTarget.MarketList target = new NavigationTarget.MarketList(MarketListType.INDICES);
                viewModel.onAction(new MarketOverviewAction.Navigate(target));
                return Unit.INSTANCE;
            }
            // Index 7 opens the fund lists.
            case 7: {
                MarketOverviewViewModel viewModel = fragment.getViewModel();
                viewModel.onAction(new MarketOverviewAction.Navigate(NavigationTarget.FundLists.INSTANCE));
                return Unit.INSTANCE;
            }
            // Index 8 records a button-click analytics event on the market page. It then closes
            // the external navigation dialog and navigates to the Aktiellt target, built with a
            // null argument. The dismiss is sent before the navigation.
            case 8: {
                AdobeTracker.Companion tracker = AdobeTracker.Companion;
                AdobeEvent event = new AdobeEvent("aktiellt-news-letter", AdobeClickType.BUTTON.getValue());
                event.setPage(new AdobePage("savings-investments/market"));
                tracker.track(event);
                fragment.getViewModel().onAction(MarketOverviewAction.DismissExternalNavigationDialog.INSTANCE);
                MarketOverviewViewModel viewModel = fragment.getViewModel();
                viewModel.onAction(new MarketOverviewAction.Navigate(new NavigationTarget.Aktiellt(null)));
                return Unit.INSTANCE;
            }
            // Index 9 only closes the external navigation dialog, without navigating.
            case 9: {
                fragment.getViewModel().onAction(MarketOverviewAction.DismissExternalNavigationDialog.INSTANCE);
                return Unit.INSTANCE;
            }
            // Any index not listed above builds the indices card section. Its click handler is
            // index 6.
            default: {
                MarketOverviewClickHandler showIndices = new MarketOverviewClickHandler(fragment, 6);
                return new InstrumentCardSection(se.sparbankerna.calritix.R.string.market_indices_title,
                        showIndices, true);
            }
        }
    }
}
