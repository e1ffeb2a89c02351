/*
 * Binds the scroll-view-with-toolbar layout, under a LinearLayout root, to typed fields for a
 * content LinearLayout, a loading overlay, a NestedScrollView, a pull-to-refresh container and a
 * toolbar. inflate builds the view tree from R.layout.fragment_scroll_view_with_toolbar and hands
 * the root to bind. bind resolves the five children by id in a fixed order and either returns a
 * binding holding all of them or throws, naming the first missing id.
 */
package se.belleto.calritix.core.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentScrollViewWithToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  public FragmentScrollViewWithToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutContent, @NonNull FrameLayout loadingIndicator,
      @NonNull NestedScrollView scrollView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.linearLayoutContent = linearLayoutContent;
    this.loadingIndicator = loadingIndicator;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrollViewWithToolbarBinding inflate(@NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout params and the
    // inflated root, not the parent, is returned; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens only in bind, so a layout missing a required id fails here. By then the
    // root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentScrollViewWithToolbarBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. After a failed null check it is left on the missing view; for
    // example, it stays R.id.scroll_view when only the scroll view is absent.
    int id;
    missingId: {
      id = R.id.linear_layout_content;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);

      if(linearLayoutContent != null) {
        id = R.id.loadingIndicator;
        FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);

        if(loadingIndicator != null) {
          id = R.id.scroll_view;
          NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

          if(scrollView != null) {
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);

            if(swipeRefresh != null) {
              id = R.id.toolbar;
              Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

              if(toolbar != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new FragmentScrollViewWithToolbarBinding((LinearLayout) rootView, linearLayoutContent, loadingIndicator, scrollView, swipeRefresh, toolbar);
              }
            }
          }
        }
      }
    }
    // The lookup order is content, loading indicator, scroll view, swipe refresh, then toolbar, so
    // when several views are absent the earliest one in that order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
