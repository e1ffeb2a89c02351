/*
 * Binds the terms step under a LinearLayout root: a toolbar, a loading indicator, a progress bar
 * for the flow, two RecyclerViews and a button. The inflate overloads inflate
 * fragment_re_onboard_id_control_terms and then call bind. bind checks the six children in order
 * and throws NullPointerException with the resource name of the first one missing. Because the
 * constructor is private, every instance comes from a successful bind.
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
import se.belleto.calritix.ui.progress.OakLinearProgress;

/** Binds the terms step of the re-onboarding: the terms list, the bank's error and the order button. */
public final class FragmentReOnboardIdControlTermsBinding implements ViewBinding {
  /**
   * Private; getRoot is the only way callers reach it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final OakLinearProgress flowProgressIndicator;

  /**
   * The two RecyclerViews are separate lookups under different ids, so renaming either id in the
   * layout affects only its own field.
   */
  @NonNull
  public final RecyclerView errorMessageRecyclerView;

  @NonNull
  public final RecyclerView contentRecyclerView;

  @NonNull
  public final OakButton orderButton;

  /**
   * Private, so bind, directly or through inflate, is the only way to construct this class.
   */
  private FragmentReOnboardIdControlTermsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ProgressBar loadingIndicator, @NonNull OakLinearProgress flowProgressIndicator, @NonNull RecyclerView errorMessageRecyclerView, @NonNull RecyclerView contentRecyclerView, @NonNull OakButton orderButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingIndicator = loadingIndicator;
    this.flowProgressIndicator = flowProgressIndicator;
    this.errorMessageRecyclerView = errorMessageRecyclerView;
    this.contentRecyclerView = contentRecyclerView;
    this.orderButton = orderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReOnboardIdControlTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no parent layout params, and the caller
    // must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReOnboardIdControlTermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only for the root's layout params; attaching is
    // done explicitly below.
    View root = inflater.inflate(R.layout.fragment_re_onboard_id_control_terms, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReOnboardIdControlTermsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below sets id before searching, so a break leaves it naming the missing view.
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

      id = R.id.contentRecyclerView;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.orderButton;
      OakButton orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentReOnboardIdControlTermsBinding((LinearLayout) rootView, toolbar, loadingIndicator, flowProgressIndicator, errorMessageRecyclerView, contentRecyclerView, orderButton);
    }
    // Example: if contentRecyclerView is missing, the first four lookups passed, and the message
    // ends with the full resource name of R.id.contentRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
