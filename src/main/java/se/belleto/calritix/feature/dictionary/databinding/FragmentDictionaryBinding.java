/*
 * Gives typed access to the five views of the dictionary layout: toolbar, search view, no-result
 * feedback, list and loading indicator. inflate always inflates without attaching, adds the root
 * to the parent itself when asked, and then binds the root. bind checks each view in turn and
 * throws at the first one missing.
 */
package se.belleto.calritix.feature.dictionary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.search.OakSearchFeedback;

import se.sparbankerna.calritix.R;

public final class FragmentDictionaryBinding implements ViewBinding {
    /**
     * Private, so it is reached only through getRoot.
     */
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final SearchView searchView;
    public final OakSearchFeedback noResultView;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingIndicator;

    private FragmentDictionaryBinding(LinearLayout rootView, Toolbar toolbar, SearchView searchView, OakSearchFeedback noResultView, RecyclerView recyclerView, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.searchView = searchView;
        this.noResultView = noResultView;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentDictionaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the root's XML layout params be applied. attachToRoot is false so
        // that the inflated root, not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.fragment_dictionary, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Each view is looked up in turn; a missing one is named by its resource name. */
    public static FragmentDictionaryBinding bind(View view) {
        // i is reassigned before each lookup, so each throw names the id that was just checked.
        int i;
        i = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, i);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.search_view;
        SearchView searchView = ViewBindings.findChildViewById(view, i);
        if (searchView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.no_result_view;
        OakSearchFeedback noResultView = ViewBindings.findChildViewById(view, i);
        if (noResultView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, i);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        i = R.id.loading_indicator;
        ProgressBar loadingIndicator = ViewBindings.findChildViewById(view, i);
        if (loadingIndicator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        }
        // Assumes the root is a LinearLayout; any other root type throws a ClassCastException.
        return new FragmentDictionaryBinding((LinearLayout) view, toolbar, searchView, noResultView, recyclerView, loadingIndicator);
    }
}
