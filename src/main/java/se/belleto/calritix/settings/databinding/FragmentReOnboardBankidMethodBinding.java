/*
 * Binds the method screen, made of a toolbar, a loading indicator, a picture, three radio buttons,
 * a link, footer text and a button, under a LinearLayout root. The inflate overloads build the
 * layout and then always pass it to bind. bind looks up all nine children in order and throws at
 * the first missing one, naming it. The constructor is private, so a binding exists only after
 * bind has found every view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakCopyText;

/** Binds the re-onboarding's method screen: the methods, the help link, the picture of the method and the order button. */
public final class FragmentReOnboardBankidMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ImageView guidingGraphics;

  @NonNull
  public final RadioButton mobileBankIdOption;

  @NonNull
  public final RadioButton securityTokenOption;

  @NonNull
  public final RadioButton idControlOption;

  @NonNull
  public final OakLink helpLink;

  @NonNull
  public final OakCopyText footer;

  @NonNull
  public final OakButton orderButton;

  /**
   * Private constructor: the only way to create an instance is through bind, directly or by way of
   * inflate, so every stored view has passed a lookup.
   */
  private FragmentReOnboardBankidMethodBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ProgressBar loadingIndicator, @NonNull ImageView guidingGraphics, @NonNull RadioButton mobileBankIdOption, @NonNull RadioButton securityTokenOption, @NonNull RadioButton idControlOption, @NonNull OakLink helpLink, @NonNull OakCopyText footer, @NonNull OakButton orderButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingIndicator = loadingIndicator;
    this.guidingGraphics = guidingGraphics;
    this.mobileBankIdOption = mobileBankIdOption;
    this.securityTokenOption = securityTokenOption;
    this.idControlOption = idControlOption;
    this.helpLink = helpLink;
    this.footer = footer;
    this.orderButton = orderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not turned into layout params and the view is
   * not attached; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static FragmentReOnboardBankidMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static FragmentReOnboardBankidMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, so it uses parent only to create layout params for the
    // root; attaching, if any, happens on the next lines, and bind then gets the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_re_onboard_bankid_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReOnboardBankidMethodBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id holding that lookup's resource id; the block's only
    // normal exit is the return at its end.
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

      id = R.id.guidingGraphics;
      ImageView guidingGraphics = ViewBindings.findChildViewById(rootView, id);
      if (guidingGraphics == null) {
        break missingId;
      }

      id = R.id.mobileBankIdOption;
      RadioButton mobileBankIdOption = ViewBindings.findChildViewById(rootView, id);
      if (mobileBankIdOption == null) {
        break missingId;
      }

      id = R.id.securityTokenOption;
      RadioButton securityTokenOption = ViewBindings.findChildViewById(rootView, id);
      if (securityTokenOption == null) {
        break missingId;
      }

      id = R.id.idControlOption;
      RadioButton idControlOption = ViewBindings.findChildViewById(rootView, id);
      if (idControlOption == null) {
        break missingId;
      }

      id = R.id.helpLink;
      OakLink helpLink = ViewBindings.findChildViewById(rootView, id);
      if (helpLink == null) {
        break missingId;
      }

      id = R.id.footer;
      OakCopyText footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.orderButton;
      OakButton orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentReOnboardBankidMethodBinding((LinearLayout) rootView, toolbar, loadingIndicator, guidingGraphics, mobileBankIdOption, securityTokenOption, idControlOption, helpLink, footer, orderButton);
    }
    // Example: if idControlOption is missing, the six earlier lookups passed, and the message ends
    // with the full resource name for R.id.idControlOption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
