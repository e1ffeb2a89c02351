/*
 * Inflates or binds the credit limit decision layout and holds its toolbar, title, content text
 * and close button. bind nests its lookups so that each one runs only when the previous view was
 * found. If any is missing, control falls through to a single throw that names the last id tried.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** The decision on a credit limit change (fragment_credit_limit_change_decision): title, explanation, close. */
public final class FragmentCreditLimitChangeDecisionBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final OakButton closeButton;

  /**
   * Private, so instances come only from inflate or bind.
   */
  private FragmentCreditLimitChangeDecisionBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView titleText, @NonNull TextView contentText, @NonNull OakButton closeButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.contentText = contentText;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditLimitChangeDecisionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with false keeps its layout params without attaching. Attaching
    // happens only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_credit_limit_change_decision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditLimitChangeDecisionBinding bind(@NonNull View rootView) {
    // Each level sets id before its lookup. Whatever level fails, id holds the view that was
    // absent when the throw below runs.
    int id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar != null) {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = R.id.content_text;
        TextView contentText = ViewBindings.findChildViewById(rootView, id);
        if (contentText != null) {
          id = R.id.close_button;
          OakButton closeButton = ViewBindings.findChildViewById(rootView, id);
          if (closeButton != null) {
            // Reached only when all four views are found; the root must be a LinearLayout for the
            // cast.
            return new FragmentCreditLimitChangeDecisionBinding((LinearLayout) rootView, toolbar, titleText,
                contentText, closeButton);
          }
        }
      }
    }
    // Reports one missing view, the first absent in the order toolbar, title, content, close.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
