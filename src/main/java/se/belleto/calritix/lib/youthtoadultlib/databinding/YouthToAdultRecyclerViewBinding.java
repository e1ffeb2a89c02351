/*
 * Binds the youth_to_adult_recycler_view layout, whose root view is itself the RecyclerView. bind
 * casts that root and stores it as both rootView and recyclerView.
 */
package se.belleto.calritix.lib.youthtoadultlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import se.sparbankerna.calritix.R;

public final class YouthToAdultRecyclerViewBinding implements ViewBinding {

    public final RecyclerView rootView;
    public final RecyclerView recyclerView;

    public YouthToAdultRecyclerViewBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static YouthToAdultRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the RecyclerView root rather than the parent. Adding it by
        // hand then needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.youth_to_adult_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static YouthToAdultRecyclerViewBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type throws ClassCastException.
        RecyclerView recyclerView = (RecyclerView) view;
        return new YouthToAdultRecyclerViewBinding(recyclerView, recyclerView);
    }
}
