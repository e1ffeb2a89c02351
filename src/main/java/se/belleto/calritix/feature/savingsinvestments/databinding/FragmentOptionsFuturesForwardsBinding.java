/*
 * Holds typed references to the options screen's views, made by inflating
 * fragment_options_futures_forwards or by binding an existing hierarchy. inflate never attaches
 * during inflation, adds the root to parent only when asked, and then calls bind on that root.
 * bind looks up six ids in order, throws NullPointerException naming the first missing one, and
 * otherwise casts the root to LinearLayout.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.tab.OakTabLayout;
import se.sparbankerna.calritix.R;

/** Binding of fragment_options_futures_forwards: the options screen's toolbar, underlying rows, tabs, search and options. */
public final class FragmentOptionsFuturesForwardsBinding implements ViewBinding {
    /**
     * Private; callers read it through getRoot.
     */
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView underlyingRecyclerView;
    public final OakTabLayout optionsTabLayout;
    public final SearchView optionsSearchView;
    public final RecyclerView optionsRecyclerView;
    public final FrameLayout loadingIndicator;

    private FragmentOptionsFuturesForwardsBinding(LinearLayout rootView, Toolbar toolbar, RecyclerView underlyingRecyclerView,
            OakTabLayout optionsTabLayout, SearchView optionsSearchView, RecyclerView optionsRecyclerView, FrameLayout loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.underlyingRecyclerView = underlyingRecyclerView;
        this.optionsTabLayout = optionsTabLayout;
        this.optionsSearchView = optionsSearchView;
        this.optionsRecyclerView = optionsRecyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on it.
     */
    public static FragmentOptionsFuturesForwardsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false but a non-null parent lets the root take layout parameters
        // from parent and returns the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.fragment_options_futures_forwards, parent, false);
        if (attachToParent) {
            // addView appends the root after parent's existing children, keeping the layout
            // parameters set during inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentOptionsFuturesForwardsBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks to the throw with id left at the missing view's id. For
        // example, when optionsSearchView is missing, the message names it even if later views are
        // also absent.
        missingId:
        {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) break missingId;
            id = R.id.underlyingRecyclerView;
            RecyclerView underlyingRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (underlyingRecyclerView == null) break missingId;
            id = R.id.optionsTabLayout;
            OakTabLayout optionsTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionsTabLayout == null) break missingId;
            id = R.id.optionsSearchView;
            SearchView optionsSearchView = ViewBindings.findChildViewById(rootView, id);
            if (optionsSearchView == null) break missingId;
            id = R.id.optionsRecyclerView;
            RecyclerView optionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (optionsRecyclerView == null) break missingId;
            id = R.id.loadingIndicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) break missingId;
            return new FragmentOptionsFuturesForwardsBinding((LinearLayout) rootView, toolbar, underlyingRecyclerView, optionsTabLayout,
                    optionsSearchView, optionsRecyclerView, loadingIndicator);
        }
        // getResourceName runs only on this failure path, turning the id into its
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
