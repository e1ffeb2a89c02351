/*
 * Wraps the inflated e-document inbox layout. bind takes its root, which must be a
 * NestedScrollView, looks up each child view by id once and keeps it in a public final field, so
 * callers reach the picker, search view, chips, toolbar, info views, card, search feedback and
 * list without repeated lookups. The private constructor only stores what bind found, so bind is
 * the way to build an instance, and getRoot hands back the same root view that bind was given.
 */
package se.belleto.calritix.feature.edocument.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;

import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.search.OakSearchFeedback;
import se.belleto.calritix.ui.search.OakSortFilterToolbar;
import se.sparbankerna.calritix.R;

public final class FragmentEdocumentInboxBinding implements ViewBinding {
    public final NestedScrollView rootView;
    /**
     * Refers to the same NestedScrollView as rootView, because the constructor assigns both from
     * one argument.
     */
    public final NestedScrollView scrollView;
    public final ViewGroup layout;
    public final OakPicker picker;
    public final SearchView searchView;
    public final Chip documentTypeChip;
    public final Chip dateChip;
    public final OakSortFilterToolbar sortFilterToolbar;
    public final View comingOfAgeInfo;
    public final View unreadMinorsInfo;
    public final View eSigningCard;
    public final OakSearchFeedback searchFeedback;
    public final RecyclerView recyclerView;

    private FragmentEdocumentInboxBinding(NestedScrollView rootView, ViewGroup layout, OakPicker picker, SearchView searchView,
            Chip documentTypeChip, Chip dateChip, OakSortFilterToolbar sortFilterToolbar, View comingOfAgeInfo,
            View unreadMinorsInfo, View eSigningCard, OakSearchFeedback searchFeedback, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.scrollView = rootView;
        this.layout = layout;
        this.picker = picker;
        this.searchView = searchView;
        this.documentTypeChip = documentTypeChip;
        this.dateChip = dateChip;
        this.sortFilterToolbar = sortFilterToolbar;
        this.comingOfAgeInfo = comingOfAgeInfo;
        this.unreadMinorsInfo = unreadMinorsInfo;
        this.eSigningCard = eSigningCard;
        this.searchFeedback = searchFeedback;
        this.recyclerView = recyclerView;
    }

    public static FragmentEdocumentInboxBinding bind(View view) {
        // The cast throws ClassCastException if the view is not a NestedScrollView. Each lookup
        // searches the root's subtree by id, and ViewBindings.findChildViewById returns null when
        // no view there has that id, so the matching field is then null.
        return new FragmentEdocumentInboxBinding((NestedScrollView) view,
                ViewBindings.findChildViewById(view, R.id.layout),
                ViewBindings.findChildViewById(view, R.id.picker),
                ViewBindings.findChildViewById(view, R.id.search_view),
                ViewBindings.findChildViewById(view, R.id.document_type_chip),
                ViewBindings.findChildViewById(view, R.id.date_chip),
                ViewBindings.findChildViewById(view, R.id.sort_filter_toolbar),
                ViewBindings.findChildViewById(view, R.id.coming_of_age_info),
                ViewBindings.findChildViewById(view, R.id.unread_minors_info),
                ViewBindings.findChildViewById(view, R.id.e_signing_card),
                ViewBindings.findChildViewById(view, R.id.search_feedback),
                ViewBindings.findChildViewById(view, R.id.recycler_view));
    }

    @Override
    public NestedScrollView getRoot() {
        return this.rootView;
    }
}
