/*
 * Acts as a no-argument Kotlin callback for the accommodation step, with the behaviour picked by a
 * choice code fixed at construction. Code 0 adds an accommodation: while fewer than five are
 * listed, it tracks the click and navigates to the additional-accommodations screen; otherwise it
 * shows a limit alert. Every other code resets the form and restarts the loan flow. Both branches
 * return Unit, as Function0 requires.
 */
package se.belleto.calritix.lending.ucl.presentation.step3;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.loan.NavGraphUclNewLoanDirections;
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics;
import se.belleto.calritix.ui.utils.OakText;

public final class UCLAccommodationInfoAction implements Function0 {
   public final int choice;
  public final UCLAccommodationInfoFragment fragment;

   public UCLAccommodationInfoAction(UCLAccommodationInfoFragment fragment, int choice) {
      this.choice = choice;
     this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
     switch (choice) {
       case 0:
         UCLAccommodationInfoViewModel viewModel = this.fragment.getAccommodationInfoViewModel();
         // The count comes from the view model's current state snapshot at the moment of the
         // click.
         List value = viewModel.getState().getValue().getAccommodations();
         // At most five accommodations can be added
         if (value.size() < 5) {
           // With 4 listed, 4 < 5 passes and a fifth can be added. With 5 listed, the else branch
           // shows the limit alert and no navigation happens.
           UCLClickAnalytics.ADD_ACCOMMODATION.trackUclClick();
           UCLAccommodationInfoFragmentDirections.ActionToAdditionalAccommodations action =
               new UCLAccommodationInfoFragmentDirections.ActionToAdditionalAccommodations(null);
           FragmentExtensionsKt.navigateSafely(this.fragment, action);
         } else {
           AlertDialogFragment alertFragment = AlertDialogFragment.Companion.create(
               null,
               new OakText(R.string.loan_ucl_accommodation_add_accommodation_limit),
               new OakText(R.string.generic_ok), null, AlertDialogFragment.DEFAULT_REQUEST_KEY, null);
           alertFragment.show(this.fragment.getParentFragmentManager(), "javaClass");
         }

         return Unit.INSTANCE;
       default:
         // The form is cleared before restarting, so the new flow begins without earlier entries.
         this.fragment.getFormViewModel().resetForm();
         FragmentExtensionsKt.navigateSafely(this.fragment, NavGraphUclNewLoanDirections.Companion.restartFlowAction());
         return Unit.INSTANCE;
     }
   }
}
