/*
 * Wraps a layout whose root is itself a RecyclerView, so the binding has no children to look up.
 * inflate() inflates the layout detached, adds it to the parent if asked, and passes the view to
 * bind(). bind() only checks for null and casts.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import se.sparbankerna.calritix.R;

/** The binding of {@code horizontal_tickers_recycler_view_item}: a row of ticker cards scrolled sideways. */
public final class HorizontalTickersRecyclerViewItemBinding implements ViewBinding {
    public final RecyclerView root;

    private HorizontalTickersRecyclerViewItemBinding(RecyclerView recyclerView) {
        this.root = recyclerView;
    }

    /**
     * Returns the narrower RecyclerView type, which Java allows for an override, so callers get
     * the list without a cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public RecyclerView getRoot() {
        return this.root;
    }

    public static HorizontalTickersRecyclerViewItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.horizontal_tickers_recycler_view_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static HorizontalTickersRecyclerViewItemBinding bind(View view) {
        // A null view fails with a NullPointerException naming rootView. A non-null view that is
        // not a RecyclerView fails with ClassCastException at the cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new HorizontalTickersRecyclerViewItemBinding((RecyclerView) view);
    }
}
