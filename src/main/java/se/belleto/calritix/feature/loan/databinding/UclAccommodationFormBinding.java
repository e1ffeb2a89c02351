/*
 * Binds an already inflated accommodation form to typed fields for a type picker and a living-cost
 * amount input, each with its TextInputLayout wrapper. bind looks up four child ids in order and
 * returns a binding only when all four are found; otherwise it throws, naming the first id that is
 * absent.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText;

@SuppressWarnings("unused")
public final class UclAccommodationFormBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from the id accommodationType, while the accommodationType field below comes from
   * accommodationTypeText; livingCost follows the same split, with the layout on livingCost and
   * the input on livingCostText.
   */
  @NonNull
  public final TextInputLayout accommodationTypeLayout;

  @NonNull
  public final AutoCompleteTextView accommodationType;

  @NonNull
  public final TextInputLayout livingCostLayout;

  @NonNull
  public final AmountSeparationEditText livingCost;

  public UclAccommodationFormBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout accommodationTypeLayout,
      @NonNull AutoCompleteTextView accommodationType,
      @NonNull TextInputLayout livingCostLayout, @NonNull AmountSeparationEditText livingCost) {
    this.rootView = rootView;
    this.accommodationTypeLayout = accommodationTypeLayout;
    this.accommodationType = accommodationType;
    this.livingCostLayout = livingCostLayout;
    this.livingCost = livingCost;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Takes a view that has already been inflated elsewhere, and casts the root to LinearLayout only
   * after all four lookups have passed.
   */
  @NonNull
  public static UclAccommodationFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If accommodationType and accommodationTypeText are found but livingCost is not, id equals
    // R.id.livingCost at the break, livingCostText is never searched, and the message names
    // livingCost.
    missingId: {
      id = R.id.accommodationType;
      TextInputLayout accommodationTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (accommodationTypeLayout == null) {
        break missingId;
      }

      id = R.id.accommodationTypeText;
      AutoCompleteTextView accommodationType = ViewBindings.findChildViewById(rootView, id);
      if (accommodationType == null) {
        break missingId;
      }

      id = R.id.livingCost;
      TextInputLayout livingCostLayout = ViewBindings.findChildViewById(rootView, id);
      if (livingCostLayout == null) {
        break missingId;
      }

      id = R.id.livingCostText;
      AmountSeparationEditText livingCost = ViewBindings.findChildViewById(rootView, id);
      if (livingCost == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout, even when every child
      // was found.
      return new UclAccommodationFormBinding((LinearLayout) rootView, accommodationTypeLayout,
          accommodationType, livingCostLayout, livingCost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
