/*
 * Gives typed access to the alerts_bottom_sheet_with_recylerview layout: a LinearLayout root
 * holding a TabLayout, a ProgressBar and a RecyclerView. inflate inflates the layout unattached,
 * adds it to the parent on request and calls bind. bind needs all three views and looks them up in
 * that order. The first one not found ends the search and is named, by its resource name, in the
 * NullPointerException that bind throws.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;

/** Binding of alerts_bottom_sheet_with_recylerview: the alerts sheet's tabs, its loading indicator and its list. */
public final class AlertsBottomSheetWithRecylerviewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TabLayout tabLayout;
    public final ProgressBar loadingIndicator;
    public final RecyclerView recyclerView;

    private AlertsBottomSheetWithRecylerviewBinding(LinearLayout rootView, TabLayout tabLayout, ProgressBar loadingIndicator, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AlertsBottomSheetWithRecylerviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the returned view as the layout's root, so bind searches the
        // sheet and not the parent.
        View root = inflater.inflate(R.layout.alerts_bottom_sheet_with_recylerview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlertsBottomSheetWithRecylerviewBinding bind(View rootView) {
        int id;
        // id always holds the id just tried, so if only recyclerView is missing, the message names
        // recyclerView.
        missingId: {
            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.loadingIndicator;
            ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root is cast to LinearLayout here, so a different root type fails with
            // ClassCastException.
            return new AlertsBottomSheetWithRecylerviewBinding((LinearLayout) rootView, tabLayout, loadingIndicator, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
