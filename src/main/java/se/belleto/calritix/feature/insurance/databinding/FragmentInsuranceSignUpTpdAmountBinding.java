/*
 * Collects the amount step's ten named child views and its root LinearLayout into final, non-null
 * fields, so a fragment can reach them without its own lookups. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind can also be called directly on a tree that
 * was inflated elsewhere. bind finds each child by ID and hands all of them to the private
 * constructor. It either returns a binding with every field set or throws, so no field of a
 * created binding is ever null.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakErrorMessage;

/** Binding of {@code fragment_insurance_sign_up_tpd_amount}: the TPD sign-up's amount step. */
public final class FragmentInsuranceSignUpTpdAmountBinding implements ViewBinding {
  /**
   * This is the object getRoot returns. bind casts the view it receives to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final LinearLayout amountLayout;
  @NonNull
  public final TextView amountValue;
  @NonNull
  public final OakButton cancelButton;
  @NonNull
  public final OakButton continueButton;

  @NonNull
  public final OakErrorMessage errorMessage;
  @NonNull
  public final ProgressBar loadingIndicator;
  @NonNull
  public final TextView priceValue;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final TextView yearlyPriceValue;

  /**
   * Private, so bind is the only way to create an instance, and bind calls this only after every
   * lookup has found its view.
   */
  private FragmentInsuranceSignUpTpdAmountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout amountLayout,
      @NonNull TextView amountValue,
      @NonNull OakButton cancelButton,
      @NonNull OakButton continueButton,
      @NonNull OakErrorMessage errorMessage,
      @NonNull ProgressBar loadingIndicator,
      @NonNull TextView priceValue,
      @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar,
      @NonNull TextView yearlyPriceValue) {
    this.rootView = rootView;
    this.amountLayout = amountLayout;
    this.amountValue = amountValue;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.errorMessage = errorMessage;
    this.loadingIndicator = loadingIndicator;
    this.priceValue = priceValue;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.yearlyPriceValue = yearlyPriceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsuranceSignUpTpdAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than parent,
    // which is the view bind expects; parent, when given, still supplies the layout parameters.
    View root = inflater.inflate(R.layout.fragment_insurance_sign_up_tpd_amount, parent, false);
    // When attachToParent is true, parent must be non-null despite its @Nullable mark, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsuranceSignUpTpdAmountBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this block, skipping the return and landing on the throw
    // below. Lookups run in field order and stop at the first miss, so only that view is reported;
    // e.g. if both priceValue and toolbar are absent, the message names priceValue.
    missingId: {
      id = R.id.amountLayout;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // none carries the ID.
      LinearLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.amountValue;
      TextView amountValue = ViewBindings.findChildViewById(rootView, id);
      if (amountValue == null) {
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

      id = R.id.errorMessage;
      OakErrorMessage errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.priceValue;
      TextView priceValue = ViewBindings.findChildViewById(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.yearlyPriceValue;
      TextView yearlyPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPriceValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new FragmentInsuranceSignUpTpdAmountBinding((LinearLayout) rootView, amountLayout, amountValue, cancelButton, continueButton, errorMessage, loadingIndicator, priceValue, scrollView, toolbar, yearlyPriceValue);
    }
    // getResourceName turns the numeric ID into its full name, such as package:id/amountLayout,
    // which is what the exception message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
