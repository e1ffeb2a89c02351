/*
 * Handles clicks on the additional-accommodations screen, with the behaviour picked by a choice
 * code fixed at construction. Code 0 tells the form view model about the back navigation and then
 * calls j on the fragment's nav controller. Every other code builds a themed Material alert to
 * confirm a deletion, with a cancel button and a delete button whose handler is tied to this
 * fragment.
 */
package se.belleto.calritix.lending.ucl.presentation.step3.additional;

import listeners.AccommodationChoiceListener;

import android.content.DialogInterface;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.swish.management.CancelClickListener;

public final class AdditionalAccommodationClickListener implements View.OnClickListener {
   public final int choice;

  public final UCLAdditionalAccommodationsFragment fragment;

   public AdditionalAccommodationClickListener(UCLAdditionalAccommodationsFragment fragment, int choice) {
      this.choice = choice;
     this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
     MaterialAlertDialogBuilder builder;
     switch (choice) {
       case 0:
         UCLAdditionalAccommodationsFragment additionalFragment = this.fragment;
         // The form view model is told about leaving before the navigation call runs.
         additionalFragment.getFormViewModel().onNavigateBack();
         NavController navController = NavHostFragment.Companion.findNavController(additionalFragment);
         navController.j();
         return;
       default:
         builder       = new MaterialAlertDialogBuilder(this.fragment.requireContext(), R.style.OakAlertDialogTheme);
         builder.p(R.string.loan_ucl_accommodation_add_accommodation_delete_title);
         builder.j(R.string.loan_ucl_accommodation_add_accommodation_delete_text);
         // The cancel button gets a CancelClickListener built with code 10. The delete button gets
         // an AccommodationChoiceListener for this fragment with code 14.
         DialogInterface.OnClickListener onCancelListener       = new CancelClickListener(10);
         builder.k(R.string.generic_cancel, onCancelListener);
         DialogInterface.OnClickListener onContinueListener       = new AccommodationChoiceListener(this.fragment, 14);
         builder.m(R.string.generic_delete, onContinueListener);
         builder.i();

     }

   }
}
