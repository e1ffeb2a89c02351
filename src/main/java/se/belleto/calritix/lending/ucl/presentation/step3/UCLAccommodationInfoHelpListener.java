/*
 * Handles toolbar clicks on the accommodation step. A click on the help item makes the fragment's
 * accommodation view model open the dialer and is reported as handled. Any other item returns
 * false and is left unconsumed.
 */
package se.belleto.calritix.lending.ucl.presentation.step3;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import se.sparbankerna.calritix.R;

public final class UCLAccommodationInfoHelpListener implements Toolbar.OnMenuItemClickListener {
   public final UCLAccommodationInfoFragment fragment;

   public UCLAccommodationInfoHelpListener(UCLAccommodationInfoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
         UCLAccommodationInfoViewModel accommodationInfoViewModel = this.fragment.getAccommodationInfoViewModel();
         accommodationInfoViewModel.openDialer();
         return true;
      }
      return false;
   }

}
