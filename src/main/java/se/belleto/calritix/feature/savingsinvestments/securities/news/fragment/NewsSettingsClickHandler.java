/*
 * Runs one-argument callbacks for the news settings bottom sheet, with the callback chosen by the
 * index given at construction. Index 0 receives market data entitlements and rebuilds the
 * fragment's news section. The section holds a header, two checkbox rows for the latest-news and
 * favorites-news modes with the current mode checked, spacing around a divider, and a settings
 * row. The checkbox rows use new instances of this class, with indices 2 and 1, as their
 * callbacks. Those instances write the chosen news mode back through the entitlements view model.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment;

import com.xwray.groupie.Item;
import com.xwray.groupie.Section;

import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler;
import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements;
import se.belleto.calritix.savingsinvestments.model.NewsMode;
import se.belleto.calritix.savingsinvestments.viewmodel.EntitlementsViewModel;
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem;
import se.belleto.calritix.ui.listitems.OakHeaderItem;
import se.belleto.calritix.ui.listitems.OakListItem;
import se.belleto.calritix.ui.listitems.OakSelectionItem;
import se.belleto.calritix.ui.listitems.OakSpaceItem;
import se.belleto.calritix.ui.listitems.SelectionConfig;
import se.belleto.calritix.ui.listitems.SelectionType;
import se.belleto.calritix.ui.listitems.TextConfig;
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig;
import se.belleto.calritix.ui.utils.OakText;

/**
 * A raw Function1: the argument must be MarketDataEntitlements for index 0 and a Boolean for the
 * other indices. An argument of the wrong type throws ClassCastException.
 */
public final class NewsSettingsClickHandler implements Function1 {
    public final int index;
    public final NewsSettingsBottomSheetFragment fragment;

    public NewsSettingsClickHandler(NewsSettingsBottomSheetFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The index selects which of the fragment's callbacks this instance runs.
        switch (index) {
            case 0: {
                MarketDataEntitlements entitlements = (MarketDataEntitlements) obj;
                // A null value leaves the section unchanged and still returns Unit.
                if (entitlements != null) {
                    NewsMode newsMode = entitlements.getNewsMode();
                    Section section = fragment.newsSection;
                    OakHeaderItem oakHeaderItem = new OakHeaderItem(se.sparbankerna.calritix.R.string.news_news_flow);
                    // Checked only when the current mode is LATEST. Toggling it runs index 2,
                    // which selects LATEST.
                    SelectionConfig selectionConfig = new SelectionConfig(SelectionType.RIGHT_CHECKBOX, newsMode == NewsMode.LATEST, new NewsSettingsClickHandler(fragment, 2), 4);
                    TextConfig textConfig = new TextConfig(new OakText(se.sparbankerna.calritix.R.string.news_latest), new MaxLinesConfig(Integer.MAX_VALUE));
                    TextConfig textConfig2 = new TextConfig(new OakText(se.sparbankerna.calritix.R.string.news_latest_news), new MaxLinesConfig(Integer.MAX_VALUE));
                    // Each row's id comes from hashing a fixed string, so a row keeps the same id
                    // across rebuilds and old and new items can be matched.
                    long hashCode = (long) Objects.hash("LatestNewsItem");
                    OakSelectionItem oakSelectionItem = new OakSelectionItem(selectionConfig, Integer.valueOf(se.sparbankerna.calritix.R.drawable.oak_ic_calendar), textConfig, textConfig2, null, null, null, null, null, hashCode, null, 14308);
                    // Checked only in FAVORITES mode, and toggling it runs index 1. If the mode is
                    // neither LATEST nor FAVORITES, both boxes start unchecked.
                    SelectionConfig selectionConfig2 = new SelectionConfig(SelectionType.RIGHT_CHECKBOX, newsMode == NewsMode.FAVORITES, new NewsSettingsClickHandler(fragment, 1), 4);
                    TextConfig textConfig3 = new TextConfig(new OakText(se.sparbankerna.calritix.R.string.news_favorites), new MaxLinesConfig(Integer.MAX_VALUE));
                    TextConfig textConfig4 = new TextConfig(new OakText(se.sparbankerna.calritix.R.string.news_for_favorites), new MaxLinesConfig(Integer.MAX_VALUE));
                    long hashCode2 = (long) Objects.hash("NewsForFavoritesItem");
                    OakSelectionItem oakSelectionItem2 = new OakSelectionItem(selectionConfig2, Integer.valueOf(se.sparbankerna.calritix.R.drawable.oak_ic_star), textConfig3, textConfig4, null, null, null, null, null, hashCode2, null, 14308);
                    OakSpaceItem topSpaceItem = new OakSpaceItem(null, 0L, 3);
                    OakFullBleedDividerItem dividerItem = new OakFullBleedDividerItem();
                    OakSpaceItem bottomSpaceItem = new OakSpaceItem(null, 0L, 3);
                    TextConfig textConfig5 = new TextConfig(new OakText(se.sparbankerna.calritix.R.string.news_languages_and_sources), new MaxLinesConfig(Integer.MAX_VALUE));
                    long hashCode3 = (long) Objects.hash("SettingsItem");
                    // Replaces the section's items with this list, in this order, with move
                    // detection on. Clicks on the settings row go to CacheActionHandler.
                    section.update(CollectionsKt.T(new Item[]{oakHeaderItem, oakSelectionItem, oakSelectionItem2, topSpaceItem, dividerItem, bottomSpaceItem, new OakListItem(Integer.valueOf(se.sparbankerna.calritix.R.drawable.oak_ic_settings), null, null, null, textConfig5, null, null, null, null, null, null, null, hashCode3, null, new CacheActionHandler(fragment, 29), 12270)}), true);
                }
                return Unit.INSTANCE;
            }
            // Index 1 unboxes the checkbox state but ignores it. Any toggle, whether to checked or
            // unchecked, sets FAVORITES mode.
            case 1: {
                ((Boolean) obj).booleanValue();
                ((EntitlementsViewModel) fragment.entitlementsViewModel.getValue()).setNewsMode(NewsMode.FAVORITES);
                return Unit.INSTANCE;
            }
            // Any other index, including 2, ignores the checkbox state and sets LATEST mode.
            default: {
                ((Boolean) obj).booleanValue();
                ((EntitlementsViewModel) fragment.entitlementsViewModel.getValue()).setNewsMode(NewsMode.LATEST);
                return Unit.INSTANCE;
            }
        }
    }
}
