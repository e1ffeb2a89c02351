/*
 * Binds the e-document signing step details layout. bind looks up the error banner, content
 * layout, loading indicator, scroll view and toolbar by id under a LinearLayout root, and returns
 * a holder that exposes them as final fields, with getRoot returning the root. The constructor
 * only stores the references it is given. If any child is absent, bind throws instead of returning
 * a partial holder.
 */
package se.belleto.calritix.feature.esigning.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;

public final class FragmentEDocumentSigningStepDetailsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakBanner errorBanner;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  public FragmentEDocumentSigningStepDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull OakBanner errorBanner, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout loadingIndicator, @NonNull NestedScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.errorBanner = errorBanner;
    this.contentLayout = contentLayout;
    this.loadingIndicator = loadingIndicator;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEDocumentSigningStepDetailsBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the first view that was not
    // found, and the exception message reports that view.
    int id;
    // A null lookup breaks out of this labeled block, which skips the return and reaches the throw
    // below. Lookups run in the order shown and stop at the first miss.
    missingId: {
      id = R.id.e_document_signing_document_error_banner;
      OakBanner errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }

      id = R.id.linear_layout_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      // The cast assumes a LinearLayout root; any other root type fails here with a
      // ClassCastException.
      return new FragmentEDocumentSigningStepDetailsBinding((LinearLayout) rootView, errorBanner,
          contentLayout, loadingIndicator, scrollView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
