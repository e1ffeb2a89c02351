/*
 * Runs one of several actions on the other-choices sign-up screen, chosen by the actionId fixed at
 * construction. Case 0 records which list item had focus and then navigates to rental protection.
 * Case 1 records a small-boats help click and opens that info page. Case 2 returns a list holding
 * one error/loading item. The default branch uses what case 0 stored in the fragment's rootView
 * and pendingStepCount to send accessibility focus back, then clears both fields, so it only has
 * an effect after case 0 has stored something.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.recyclerview.widget.RecyclerView;

import com.xwray.groupie.GroupAdapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsButtonViewModel;
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton;
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep;
import se.belleto.calritix.feature.insurance.databinding.FragmentRecyclerViewWithToolbarNoRecyclingBinding;
import se.belleto.calritix.feature.insurance.extensions.AccessibilityExtensionsKt;
import se.belleto.calritix.feature.insurance.extensions.GroupieExtensionsKt;
import se.belleto.calritix.feature.insurance.view.InsuranceErrorLoadingListItem;
import se.belleto.calritix.lib.accessibility.extensions.AccessibilityViewExtensionsKt;

public final class OtherChoicesFragmentLambda implements Function0 {
    /**
     * Values 0, 1 and 2 have their own cases; any other value runs the focus-restore branch.
     */
    public final int actionId;
    public final InsurancesSignUpOtherChoicesFragment fragment;

    public OtherChoicesFragmentLambda(InsurancesSignUpOtherChoicesFragment insurancesSignUpOtherChoicesFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = insurancesSignUpOtherChoicesFragment;
    }

    @Override
    public final Object invoke() {
        // Stays null unless a view holder is found for the focused view; a null here makes the
        // restore branch skip the position lookup.
        Integer num = null;
        int actionId = this.actionId;
        Unit unit = Unit.INSTANCE;
        InsurancesSignUpOtherChoicesFragment fragment = this.fragment;
        switch (actionId) {
            case 0:
                FragmentRecyclerViewWithToolbarNoRecyclingBinding fragmentRecyclerViewWithToolbarNoRecyclingBinding = fragment.binding;
                View focusedView = null;

                // A null binding or RecyclerView leaves focusedView null, which clears rootView
                // and leaves num null.
                RecyclerView recyclerView = fragmentRecyclerViewWithToolbarNoRecyclingBinding != null ? fragmentRecyclerViewWithToolbarNoRecyclingBinding.recyclerView : null;
                if (recyclerView != null) {
                    focusedView = AccessibilityExtensionsKt.findFocusedItemView(recyclerView);
                }
                // Kept so the restore branch can fall back to this view when no item can be found
                // at the saved position.
                fragment.rootView = focusedView;

                if (focusedView != null) {
                    FragmentRecyclerViewWithToolbarNoRecyclingBinding fragmentRecyclerViewWithToolbarNoRecyclingBinding2 = fragment.binding;
                    if (fragmentRecyclerViewWithToolbarNoRecyclingBinding2 != null) {
                        RecyclerView recyclerView2 = fragmentRecyclerViewWithToolbarNoRecyclingBinding2.recyclerView;
                        if (recyclerView2 != null) {
                            // The focused view goes to K, a non-null result goes to U, and the
                            // resulting holder's c() becomes the saved number.
                            View containingView = recyclerView2.K(focusedView);

                            RecyclerView.ViewHolder holder = null;

                            if (containingView == null) {
                                holder = null;
                            } else {
                                holder = recyclerView2.U(containingView);
                            }
                            if (holder != null) {
                                num = Integer.valueOf(holder.c());
                            }
                        }
                    }
                }

                // Stored before navigating; the default branch reads it back and resets it.
                fragment.pendingStepCount = num;
                FragmentExtensionsKt.navigate(fragment, new ActionOnlyNavDirections(R.id.toRentalProtectionFragment));
                return unit;
            case 1:
                // The click is tracked with the other-choices step and the fragment's data, view
                // and button view models before navigating.
                new AnalyticsHelpButton.AnalyticsHelpButtonHome.SmallBoatsHelpButton("small-boats-tooltip").trackClick(new InsuranceAnalyticsStep.HomeSignUpStep.OtherChoices(), fragment.getDataModel(), fragment.getViewModel(), (AnalyticsButtonViewModel) fragment.buttonViewModelLazy.getValue());
                FragmentExtensionsKt.navigate(fragment, new ActionOnlyNavDirections(R.id.toAboutSmallBoatsFragment));
                return unit;
            case 2:
                GroupAdapter groupAdapter = fragment.adapter;
                int layoutId = InsuranceErrorLoadingListItem.LAYOUT_ID;
                // Unlike the other cases, this one returns the result of CollectionsKt.U applied
                // to one item built from the error/loading layout and the adapter.
                return CollectionsKt.U(GroupieExtensionsKt.createGroupieItem(R.layout.list_item_insurance_error_loading, groupAdapter));
            default:
                Number number = fragment.pendingStepCount;
                View itemView = null;
                if (number != null) {
                    int intValue = number.intValue();
                    FragmentRecyclerViewWithToolbarNoRecyclingBinding fragmentRecyclerViewWithToolbarNoRecyclingBinding3 = fragment.binding;
                    if (fragmentRecyclerViewWithToolbarNoRecyclingBinding3 != null) {
                        GroupAdapter groupAdapter2 = fragment.adapter;
                        RecyclerView recyclerView3 = fragmentRecyclerViewWithToolbarNoRecyclingBinding3.recyclerView;

                        // The saved number, together with 0 and a value derived from the adapter's
                        // h_2, goes through RangesKt.e before O looks up a holder; a null holder
                        // means falling back to rootView.
                        RecyclerView.ViewHolder holder2 = recyclerView3.O(RangesKt.e(intValue, 0, GroupAdapter.U(groupAdapter2.h_2)));
                        if (holder2 != null) {
                            itemView = holder2.a;
                        }
                    }
                }
                // When an item view is found it gets focus directly; otherwise the saved rootView
                // is handed to the focus restore handler, if both exist.
                if (itemView != null) {
                    AccessibilityViewExtensionsKt.sendAccessibilityFocus(itemView);
                } else {
                    View view = fragment.rootView;
                    if (view != null) {
                        FocusRestoreHandler focusRestoreHandler = fragment.focusRestoreHandler;
                        if (focusRestoreHandler != null) {
                            int defaultMode = FocusRestoreHandler.DEFAULT_MODE;
                            focusRestoreHandler.restoreFocus(view, null);
                        }
                        fragment.rootView = null;
                    }
                }
                // Both fields are cleared on every path, so a second call does nothing until case
                // 0 stores new state.
                fragment.pendingStepCount = null;
                fragment.rootView = null;
                return unit;
        }
    }
}
