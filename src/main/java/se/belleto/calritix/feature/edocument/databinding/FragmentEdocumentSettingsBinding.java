/*
 * Binds the e-document settings layout. bind takes a FrameLayout root and finds its toolbar, list
 * and progress bar by id, keeping each in a final field so the screen can switch between loading
 * and the list without further lookups; getRoot returns the root given to bind.
 */
package se.belleto.calritix.feature.edocument.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentEdocumentSettingsBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingIndicator;

    private FragmentEdocumentSettingsBinding(FrameLayout rootView, Toolbar toolbar, RecyclerView recyclerView, ProgressBar loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.loadingIndicator = loadingIndicator;
    }

    public static FragmentEdocumentSettingsBinding bind(View view) {
        // Throws ClassCastException if the root is not a FrameLayout; an id not found under it
        // yields a null field.
        return new FragmentEdocumentSettingsBinding((FrameLayout) view,
                ViewBindings.findChildViewById(view, R.id.toolbar),
                ViewBindings.findChildViewById(view, R.id.recycler_view),
                ViewBindings.findChildViewById(view, R.id.loading_indicator));
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
