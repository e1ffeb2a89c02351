/*
 * Binds the news details page: a FrameLayout root that also serves as fabLayout, holding an
 * included scroll view whose own binding comes from NewsDetailsScrollViewBinding.bind. inflate()
 * inflates the layout detached, adds it to the parent if asked, and defers to bind(). If the
 * included view is missing, bind() throws a NullPointerException naming its id. A view missing
 * inside it makes the nested bind throw instead.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The news item's page: the scrolling content with its toolbar (`scrollViewBinding`) in the root (`fabLayout`). */
public final class FragmentNewsDetailsBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final FrameLayout fabLayout;
    public final NewsDetailsScrollViewBinding scrollViewBinding;

    private FragmentNewsDetailsBinding(FrameLayout rootView, NewsDetailsScrollViewBinding scrollViewBinding) {
        this.rootView = rootView;
        // fabLayout and rootView are one and the same view, so either field reaches the root.
        this.fabLayout = rootView;
        this.scrollViewBinding = scrollViewBinding;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentNewsDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_news_details, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentNewsDetailsBinding bind(View view) {
        int id = R.id.scrollViewBinding;
        View scrollView = ViewBindings.findChildViewById(view, id);
        if (scrollView != null) {
            // The included view is bound in turn, so its toolbar, content and progress bar must
            // all exist too, or that nested call throws with the missing id.
            return new FragmentNewsDetailsBinding((FrameLayout) view, NewsDetailsScrollViewBinding.bind(scrollView));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
