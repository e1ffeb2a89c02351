/*
 * Binds the two child views of the fragment_loan_web_referral layout, a link and a toolbar, to
 * fields of one object whose root is the layout's LinearLayout. inflate builds the layout and
 * passes its root to bind; bind looks up each child by id and throws at the first one absent,
 * naming it.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakLink;
import se.sparbankerna.calritix.R;

public final class FragmentLoanWebReferralBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakLink openBrowserButton;

  @NonNull
  public final Toolbar toolbar;

  public FragmentLoanWebReferralBinding(@NonNull LinearLayout rootView, @NonNull OakLink openBrowserButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.openBrowserButton = openBrowserButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoanWebReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only gives layout parameters; with attachToParent true,
    // parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_loan_web_referral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoanWebReferralBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break out of the labelled block it names the missing
    // view; if the link is found but the toolbar is not, the message names the toolbar.
    int id;
    missingId: {
      id = R.id.openBrowserButton;
      OakLink openBrowserButton = ViewBindings.findChildViewById(rootView, id);
      if (openBrowserButton == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      return new FragmentLoanWebReferralBinding((LinearLayout) rootView, openBrowserButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
