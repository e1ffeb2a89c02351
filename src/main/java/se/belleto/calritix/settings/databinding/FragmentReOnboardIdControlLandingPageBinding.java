/*
 * Binds the landing page under a LinearLayout root: a toolbar, a loading indicator, a progress bar
 * for the flow, a RecyclerView for errors, a link and a button. The inflate overloads create the
 * layout from fragment_re_onboard_id_control_landing_page and pass it to bind. bind looks up the
 * six children in a fixed order and throws at the first missing one. Its private constructor means
 * a binding is built only when all six are present.
 */
package se.belleto.calritix.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.progress.OakLinearProgress;

/** Binds the ID control's landing: the flow's progress, the bank's error, the link on the ID control and the button that starts it. */
public final class FragmentReOnboardIdControlLandingPageBinding implements ViewBinding {
  /**
   * Kept private; callers use getRoot to reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * Two progress views live here, loadingIndicator and this one, each looked up under its own id.
   */
  @NonNull
  public final OakLinearProgress flowProgressIndicator;

  @NonNull
  public final RecyclerView errorMessageRecyclerView;

  @NonNull
  public final OakLink extendLink;

  @NonNull
  public final OakButton orderButton;

  /**
   * Private, so instances come only from bind and every reference has passed a lookup.
   */
  private FragmentReOnboardIdControlLandingPageBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ProgressBar loadingIndicator, @NonNull OakLinearProgress flowProgressIndicator, @NonNull RecyclerView errorMessageRecyclerView, @NonNull OakLink extendLink, @NonNull OakButton orderButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingIndicator = loadingIndicator;
    this.flowProgressIndicator = flowProgressIndicator;
    this.errorMessageRecyclerView = errorMessageRecyclerView;
    this.extendLink = extendLink;
    this.orderButton = orderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReOnboardIdControlLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes do not become layout params and nothing is
    // attached; the caller must place getRoot in a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReOnboardIdControlLandingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so parent only supplies layout params; attaching happens
    // explicitly below.
    View root = inflater.inflate(R.layout.fragment_re_onboard_id_control_landing_page, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReOnboardIdControlLandingPageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set, and the return at the end is the
    // only other way out.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.flowProgressIndicator;
      OakLinearProgress flowProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flowProgressIndicator == null) {
        break missingId;
      }

      id = R.id.errorMessageRecyclerView;
      RecyclerView errorMessageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageRecyclerView == null) {
        break missingId;
      }

      id = R.id.extendLink;
      OakLink extendLink = ViewBindings.findChildViewById(rootView, id);
      if (extendLink == null) {
        break missingId;
      }

      id = R.id.orderButton;
      OakButton orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; otherwise it throws ClassCastException after every
      // child was found.
      return new FragmentReOnboardIdControlLandingPageBinding((LinearLayout) rootView, toolbar, loadingIndicator, flowProgressIndicator, errorMessageRecyclerView, extendLink, orderButton);
    }
    // Example: if extendLink is missing, toolbar through errorMessageRecyclerView were found, and
    // the message ends with the full resource name for R.id.extendLink.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
