package se.belleto.calritix.lending.ucl.presentation.step2;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;

import se.sparbankerna.calritix.R;

/**
 * Toolbar help item starts the view model's dialer coroutine; other items are left unhandled.
 */
public final class UCLInfoAboutYouHelpListener implements Toolbar.OnMenuItemClickListener {
   public final UCLInfoAboutYouFragment fragment;

   public UCLInfoAboutYouHelpListener(UCLInfoAboutYouFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      if (item.getItemId() == R.id.menu_ucl_flow_help_item) {
         UCLInfoAboutYouViewModel aboutYouViewModel = this.fragment.getInfoViewModel();
         // Launched in the view model scope, so the coroutine is cancelled when the view model is
         // cleared.
         BuildersKt.c(ViewModelKt.getViewModelScope(aboutYouViewModel), null, null, new UCLInfoAboutYouViewModel$openDialer$1(aboutYouViewModel, null), 3);
         return true;
      }
      return false;
   }

}
