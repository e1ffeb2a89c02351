/*
 * Binds the news details' scrolling content: a toolbar, a LinearLayout that holds the rows, and a
 * ProgressBar, all under a FrameLayout root. Instances come only from bind(), given a view that is
 * already inflated; FragmentNewsDetailsBinding calls it with its included view. bind() looks up
 * the toolbar, the content and the progress bar in that order and stops at the first one missing.
 */
package se.belleto.calritix.lib.sharedsavings.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The news item's scrolling content (`news_details_scroll_view`): toolbar, rows and loading indicator. */
public final class NewsDetailsScrollViewBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final Toolbar toolbar;
    public final LinearLayout linearLayoutContent;
    public final ProgressBar progressBar;

    /**
     * Private, so bind() is the only way to get an instance, and every instance holds all three
     * views.
     */
    private NewsDetailsScrollViewBinding(FrameLayout rootView, Toolbar toolbar, LinearLayout linearLayoutContent, ProgressBar progressBar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.linearLayoutContent = linearLayoutContent;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NewsDetailsScrollViewBinding bind(View view) {
        // id follows the lookups. A missing linear_layout_content reports that id, and progressBar
        // is then never looked up.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.linear_layout_content;
            LinearLayout content = ViewBindings.findChildViewById(view, id);
            if (content != null) {
                id = R.id.progressBar;
                ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                    // The cast needs the included view to be a FrameLayout; another root type
                    // throws ClassCastException.
                    return new NewsDetailsScrollViewBinding((FrameLayout) view, toolbar, content, progressBar);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
