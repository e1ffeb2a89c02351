/*
 * Binds a layout with a toolbar, a RecyclerView and an OakButton under a LinearLayout root.
 * inflate() inflates the layout detached from the parent, attaches it when asked, and then calls
 * bind(). bind() finds the three children in the order toolbar, list, button, and builds the
 * binding only when all three are found. Otherwise it throws, naming the first missing id. A
 * layout that drops or renames one of these ids therefore fails at bind time, not when a field is
 * later used.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

/** A list under a toolbar, with one button below it. */
public final class FragmentRecyclerViewWithToolbarAndBottomButtonBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final OakButton confirmButton;

    public FragmentRecyclerViewWithToolbarAndBottomButtonBinding(LinearLayout rootView, Toolbar toolbar, RecyclerView recyclerView, OakButton confirmButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static FragmentRecyclerViewWithToolbarAndBottomButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false lets the parent supply layout params. The view is added only
        // when attachToParent is true, and that case needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_recycler_view_with_toolbar_and_bottom_button, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentRecyclerViewWithToolbarAndBottomButtonBinding bind(View view) {
        // id follows each lookup, so a failure reports the view just missed. A missing
        // recycler_view gives its name, and confirmButton is then not looked up.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.confirmButton;
                OakButton confirmButton = ViewBindings.findChildViewById(view, id);
                if (confirmButton != null) {
                    // Casting the view to LinearLayout requires the layout root to be one.
                    return new FragmentRecyclerViewWithToolbarAndBottomButtonBinding((LinearLayout) view, toolbar, recyclerView, confirmButton);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
