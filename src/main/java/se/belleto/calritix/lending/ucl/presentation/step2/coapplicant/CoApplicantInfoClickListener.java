/*
 * Handles clicks in the co-applicant dialog, with the behaviour picked by the choice code passed
 * at construction. Code 0 pops the dialog off the navigation back stack. Every other code shows a
 * warning alert with a confirm button and a cancel button.
 */
package se.belleto.calritix.lending.ucl.presentation.step2.coapplicant;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.ui.utils.OakText;

public final class CoApplicantInfoClickListener implements View.OnClickListener {
   public final int choice;
  public final UCLInfoAboutYouCoApplicantDialog dialog;
   public CoApplicantInfoClickListener(UCLInfoAboutYouCoApplicantDialog dialog, int choice) {
      this.choice = choice;
     this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
     switch (choice) {
       case 0:
         NavController navController = NavHostFragment.Companion.findNavController(this.dialog);
         navController.popBackStack();

         return;
       // Any choice other than 0 lands here, not only 1.
       default:
         AlertDialogFragment.Companion dialogFactory = AlertDialogFragment.Companion;
         OakText title = new OakText(R.string.loan_ucl_about_you_co_applicant_dialog_title);
         OakText message = new OakText(R.string.loan_ucl_about_you_co_applicant_dialog_message);

         OakText positiveText = new OakText(R.string.loan_ucl_about_you_co_applicant_dialog_button);
         OakText negativeText = new OakText(R.string.generic_cancel);
         // The alert is created with request key DIALOG_CO_APPLICANT_WARNING and shown through the
         // dialog's parent fragment manager rather than its own.
         AlertDialogFragment dialog = dialogFactory.create(title, message, positiveText, negativeText,
             "DIALOG_CO_APPLICANT_WARNING", null);
             dialog.show(this.dialog.getParentFragmentManager(),

           "javaClass");
     }

   }
}
