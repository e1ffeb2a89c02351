/*
 * Holds typed references to the contact step's views: two text inputs, each with an error message
 * view, cancel and continue buttons, a toolbar and a scroll view. Callers either call inflate,
 * which builds the layout and then binds it, or call bind on an already inflated root. Both paths
 * end in bind, which checks each required id in turn and throws on the first one that is absent.
 * The root is private and is reached through getRoot.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakErrorMessage;
import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_insurance_sign_up_life_contact}: the life insurance sign-up's contact step. */
public final class FragmentInsuranceSignUpLifeContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OakButton cancelButton;

  @NonNull
  public final OakButton continueButton;

  @NonNull
  public final OakErrorMessage emailError;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final OakErrorMessage phoneError;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; only bind calls it, after every view has been found.
   */
  private FragmentInsuranceSignUpLifeContactBinding(@NonNull LinearLayout rootView,
      @NonNull OakButton cancelButton,
      @NonNull OakButton continueButton,
      @NonNull OakErrorMessage emailError,
      @NonNull EditText emailInput,
      @NonNull OakErrorMessage phoneError,
      @NonNull EditText phoneInput,
      @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.emailError = emailError;
    this.emailInput = emailInput;
    this.phoneError = phoneError;
    this.phoneInput = phoneInput;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and then adds the view itself, which keeps the inflated root
   * as the value handed to bind; inflating with attach true would return the parent instead.
   * Passing parent still lets the root's layout parameters be generated from it. When
   * attachToParent is true, parent must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_insurance_sign_up_life_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInsuranceSignUpLifeContactBinding bind(@NonNull View rootView) {
    // The last id tried; after a break it is the id of the missing view.
    int id;
    // Checks run in field order, from cancelButton first to toolbar last. A break at any check
    // jumps past the return to the throw, so with both emailInput and phoneInput absent the error
    // names emailInput.
    missingId: {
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

      id = R.id.emailError;
      OakErrorMessage emailError = ViewBindings.findChildViewById(rootView, id);
      if (emailError == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.phoneError;
      OakErrorMessage phoneError = ViewBindings.findChildViewById(rootView, id);
      if (phoneError == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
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

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException
      // here, after all eight lookups have passed.
      return new FragmentInsuranceSignUpLifeContactBinding((LinearLayout) rootView, cancelButton, continueButton, emailError, emailInput, phoneError, phoneInput, scrollView, toolbar);
    }
    // Resolves the id to its resource name for the message. The thrown type is
    // NullPointerException, not a dedicated exception class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
