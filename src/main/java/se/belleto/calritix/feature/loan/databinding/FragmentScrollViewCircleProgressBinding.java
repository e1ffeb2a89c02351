/*
 * Binds a LinearLayout screen with a toolbar, a nested scroll view and its content layout, and a
 * loading indicator. inflate always inflates without attaching, adds the root to the parent only
 * on request, and hands the inflated root to bind. bind resolves the four children in order, or
 * throws naming the first id it could not find.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentScrollViewCircleProgressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutContent;

  /**
   * Typed as FrameLayout rather than ProgressBar, so code expecting ProgressBar methods cannot use
   * this field.
   */
  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Public and does no checks; bind is the route that guarantees all four views exist.
   */
  public FragmentScrollViewCircleProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutContent, @NonNull FrameLayout loadingIndicator,
      @NonNull NestedScrollView scrollView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.linearLayoutContent = linearLayoutContent;
    this.loadingIndicator = loadingIndicator;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the LinearLayout root typed only as View; the public field gives the typed one.
    return rootView;
  }

  @NonNull
  public static FragmentScrollViewCircleProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scroll_view_circle_progress, parent, false);
    // attachToParent true requires a non-null parent, otherwise the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrollViewCircleProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linear_layout_content;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContent == null) {
        break missingId;
      }
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The cast to LinearLayout runs only after the four lookups succeed.
      return new FragmentScrollViewCircleProgressBinding((LinearLayout) rootView, linearLayoutContent, loadingIndicator, scrollView, toolbar);
    }
    // id still holds the failed lookup's id, which is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
