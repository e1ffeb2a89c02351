/*
 * Inflates or binds the beneficiary step of the life insurance sign-up and holds its ten child
 * views: bullet list, two buttons, three texts, step title, read-more link, scroll view and
 * toolbar. Both inflate and bind end in the lookups in bind, which run in field order inside a
 * labeled block. The first view not found breaks out to a NullPointerException naming its id. A
 * successful bind casts the root to LinearLayout, so a root of another type fails with a
 * ClassCastException.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakPageTitleSteps;
import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_insurance_sign_up_life_beneficiary}: the life insurance sign-up's beneficiary step. */
public final class FragmentInsuranceSignUpLifeBeneficiaryBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final OakProminentBulletList bulletList;
  @NonNull
  public final OakButton cancelButton;
  @NonNull
  public final OakButton continueButton;
  /**
   * A required view like the others; bind throws if it is absent.
   */
  @NonNull
  public final TextView missingText;
  @NonNull
  public final TextView orderHeader;
  @NonNull
  public final TextView orderText;
  @NonNull
  public final OakPageTitleSteps pageTitleSteps;
  @NonNull
  public final OakLink readMoreLink;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from inflate or bind, and every field has passed its null
   * check.
   */
  private FragmentInsuranceSignUpLifeBeneficiaryBinding(@NonNull LinearLayout rootView,
      @NonNull OakProminentBulletList bulletList,
      @NonNull OakButton cancelButton,
      @NonNull OakButton continueButton,
      @NonNull TextView missingText,
      @NonNull TextView orderHeader,
      @NonNull TextView orderText,
      @NonNull OakPageTitleSteps pageTitleSteps,
      @NonNull OakLink readMoreLink,
      @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bulletList = bulletList;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.missingText = missingText;
    this.orderHeader = orderHeader;
    this.orderText = orderText;
    this.pageTitleSteps = pageTitleSteps;
    this.readMoreLink = readMoreLink;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. With true, the addView call below needs
   * a real parent.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeBeneficiaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the parent's layout params but defers attachment to the explicit
    // addView.
    View root = inflater.inflate(R.layout.fragment_insurance_sign_up_life_beneficiary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsuranceSignUpLifeBeneficiaryBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found.
    missingId: {
      // The lookups run in field order, starting with the bullet list and ending with the toolbar.
      id = R.id.bulletList;
      OakProminentBulletList bulletList = ViewBindings.findChildViewById(rootView, id);
      if (bulletList == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // Looked up and required like every other view in this layout.
      id = R.id.missingText;
      TextView missingText = ViewBindings.findChildViewById(rootView, id);
      if (missingText == null) {
        break missingId;
      }

      id = R.id.orderHeader;
      TextView orderHeader = ViewBindings.findChildViewById(rootView, id);
      if (orderHeader == null) {
        break missingId;
      }

      id = R.id.orderText;
      TextView orderText = ViewBindings.findChildViewById(rootView, id);
      if (orderText == null) {
        break missingId;
      }

      // The step title is the seventh of ten checks; a failure here means the first six views were
      // found.
      id = R.id.pageTitleSteps;
      OakPageTitleSteps pageTitleSteps = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleSteps == null) {
        break missingId;
      }

      id = R.id.readMoreLink;
      OakLink readMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (readMoreLink == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The last check. Reaching it means the other nine views were present.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten views are found. The root is cast to LinearLayout here.
      return new FragmentInsuranceSignUpLifeBeneficiaryBinding((LinearLayout) rootView, bulletList, cancelButton, continueButton, missingText, orderHeader, orderText, pageTitleSteps, readMoreLink, scrollView, toolbar);
    }
    // Converts the failing id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
