/*
 * Binds the allocation edit layout, a LinearLayout root with a toolbar, a list and a loading
 * indicator. Each child is resolved once through findViewById when the binding is built.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import se.sparbankerna.calritix.R;

/** ViewBinding for the change of a saving's funds' parts (fragment_edit_allocation). */
public final class FragmentEditAllocationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final ProgressBar loadingIndicator;

    private FragmentEditAllocationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // There are no null checks here: a missing id leaves that field null instead of failing at
        // bind time.
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.loadingIndicator = rootView.findViewById(R.id.loadingIndicator);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentEditAllocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_edit_allocation, parent, false);
        // Attaching is done by addView after a detached inflate, so the inflated root, not the
        // parent, is bound. parent must be non-null when attaching.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentEditAllocationBinding bind(View rootView) {
        return new FragmentEditAllocationBinding((LinearLayout) rootView);
    }
}
