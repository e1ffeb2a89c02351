/*
 * View binding for a layout whose root is the RecyclerView itself, so both fields refer to the
 * same view. Create it with inflate, or with bind on a root that is already inflated; getRoot
 * returns that list.
 */
package se.belleto.calritix.lib.awesomeui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.sparbankerna.calritix.R;

/** Binding of fragment_recycler_view: a list alone. */
public final class FragmentRecyclerViewBinding implements ViewBinding {
    public final RecyclerView rootView;
    public final RecyclerView recyclerView;

    public FragmentRecyclerViewBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public static FragmentRecyclerViewBinding bind(View view) {
        // A null root fails at once. There is no id lookup, so a root that is not a RecyclerView
        // fails at the cast below with a ClassCastException.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recyclerView = (RecyclerView) view;
        return new FragmentRecyclerViewBinding(recyclerView, recyclerView);
    }

    public static FragmentRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and then adding the view by hand makes bind receive the
        // layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
