/*
 * Turns view-model output into the onboarding list held by a GroupAdapter. In one mode it rebuilds
 * the list from base info: the action card, an optional price section and an optional continue
 * button. In the other mode it reacts to an error state by cutting the list down to only the
 * action card. Both modes call replaceAll on the same adapter, so whichever runs last decides what
 * is shown. The prices are read from the view model's tab info, not from the value passed in.
 */
package se.belleto.calritix.feature.swish.onboarding;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Section;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.core.datamodels.Links;
import se.belleto.calritix.core.ui.ManagedViewState;
import se.belleto.calritix.feature.swish.model.BaseInfo;
import se.belleto.calritix.feature.swish.model.SwishPrice;
import se.belleto.calritix.ui.listitems.Button;
import se.belleto.calritix.ui.listitems.OakButtonItem;
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem;
import se.belleto.calritix.ui.listitems.OakHeaderActionItem;
import se.belleto.calritix.ui.listitems.OakListItem;
import se.belleto.calritix.ui.listitems.OakSpaceItem;
import se.belleto.calritix.ui.listitems.TextConfig;
import se.belleto.calritix.ui.listitems.ValueConfig;
import se.belleto.calritix.ui.utils.OakText;

public final class OnboardSwishStateHandler implements Function1 {
    // 0: build the content from the base info, otherwise: handle a view state error
    public final int action;
    public final GroupAdapter adapter;
    public final OnboardSwishFragment fragment;

    /**
     * Argument order selects the mode: adapter first builds the error handler (action 1), while
     * fragment first builds the content builder (action 0).
     */
    public OnboardSwishStateHandler(GroupAdapter groupAdapter, OnboardSwishFragment onboardSwishFragment) {
        this.action = 1;
        this.adapter = groupAdapter;
        this.fragment = onboardSwishFragment;
    }

    public OnboardSwishStateHandler(OnboardSwishFragment onboardSwishFragment, GroupAdapter groupAdapter) {
        this.action = 0;
        this.fragment = onboardSwishFragment;
        this.adapter = groupAdapter;
    }

    @Override
    public final Object invoke(Object value) {
        int i = this.action;
        if (i != 0) {
            ManagedViewState managedViewState = (ManagedViewState) value;
            ManagedViewState.Error error = managedViewState instanceof ManagedViewState.Error ? (ManagedViewState.Error) managedViewState : null;
            // An Error whose error collection is empty is ignored, which leaves the current list
            // untouched.
            if (error != null && !error.getErrors().isEmpty()) {
                OnboardSwishFragment onboardSwishFragment = this.fragment;
                this.adapter.replaceAll(Collections.singletonList(onboardSwishFragment.createActionCardItem()));
            }
            return Unit.INSTANCE;
        }
        BaseInfo baseInfo = (BaseInfo) value;
        Section section = new Section(this.fragment.createActionCardItem());
        BaseInfo tabInfo = this.fragment.getViewModel().getTabInfo();
        // If the tab info or its price set is null, an empty list is used, so the price section is
        // left out.
        Set<SwishPrice> prices = tabInfo != null ? tabInfo.getPrices() : null;
        Iterable iterable = prices == null ? EmptyList.INSTANCE : prices;
        // Only prices with a positive amount are shown
        Collection filteredPrices = new ArrayList();
        for (Object next : iterable) {
            // A price is kept only when its converted amount is a real number above zero. For
            // example, an amount converting to 0.0 or NaN is dropped, while one converting to 2.0
            // is shown.
            double a = Convert.toDouble(((SwishPrice) next).getPrice().getAmount());
            if (!Double.isNaN(a) && a > 0.0d) {
                filteredPrices.add(next);
            }
        }
        Collection collection = filteredPrices;
        if (!collection.isEmpty()) {
            // The header's action opens the price information dialog through
            // OnboardSwishNavigationAction with code 1.
            Section section2 = new Section(new OakHeaderActionItem(new OakText(R.string.ptr_swish_price_section_header), new OakText(R.string.ptr_swish_price_info), false, null, null, R.string.ptr_swish_price_section_header, new OnboardSwishNavigationAction(this.fragment, 1)));
            for (SwishPrice swishPrice : (Collection<SwishPrice>) collection) {
                // The value column shows the amount as its original text, not the converted double
                // used for filtering.
                section2.add(new OakListItem(null, null, null, null, new TextConfig(new OakText(swishPrice.getDescription(), 0), null, null), null, null, null, new ValueConfig(new OakText(swishPrice.getPrice().getAmount(), 0), null), null, null, Collections.emptyList(), null, swishPrice.hashCode(), null, null));
                // A full-bleed divider follows every price row, including the last one.
                section2.add(new OakFullBleedDividerItem());
            }
            section.add(section2);
        }
        Links links = baseInfo.getLinks();
        // The continue button and the spacer above it appear only when the base info has links
        // with a continue link.
        if ((links != null ? links.getContinueLink() : null) != null) {
            section.add(new OakSpaceItem());
            section.add(new OakButtonItem(Button.PRIMARY, new OakText(R.string.generic_continue), new OnboardSwishNavigationAction(this.fragment, 0)));
        }
        // The whole list becomes one top-level section, replacing everything shown before.
        this.adapter.replaceAll(Collections.singletonList(section));
        return Unit.INSTANCE;
    }
}
