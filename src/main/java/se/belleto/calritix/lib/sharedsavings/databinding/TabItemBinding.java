/*
 * Wraps a layout whose root is a TabLayout, exposed twice, as rootView and as tabLayout. inflate()
 * inflates the layout detached, adds it to the parent when asked, and hands the view to bind().
 * bind() checks only for null before casting.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;

/** A row of tabs (`tab_item`): the tab layout is the root. */
public final class TabItemBinding implements ViewBinding {

    public final TabLayout rootView;
    public final TabLayout tabLayout;

    private TabItemBinding(TabLayout rootView) {
        this.rootView = rootView;
        // Both fields hold the same view, so tabs added through tabLayout appear in the root.
        this.tabLayout = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TabItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.tab_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static TabItemBinding bind(View view) {
        if (view == null) {
            // A null view fails here; a view that is not a TabLayout fails at the cast below.
            throw new NullPointerException("rootView");
        }
        return new TabItemBinding((TabLayout) view);
    }
}
