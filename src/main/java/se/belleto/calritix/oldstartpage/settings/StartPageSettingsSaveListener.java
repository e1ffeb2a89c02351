/*
 * Handles taps on the start-page settings toolbar: the save item either warns that no setting is
 * active or passes the active and inactive lists to the edit view model to be saved. The listener
 * reads all of its state through the fragment's edit view model.
 */
package se.belleto.calritix.oldstartpage.settings;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.ui.utils.OakText;

public final class StartPageSettingsSaveListener implements Toolbar.OnMenuItemClickListener {
    public final StartPageSettingsFragment fragment;

    public StartPageSettingsSaveListener(StartPageSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.contextualmenu_save_button) {
            StartPageSettingsFragment fragment = this.fragment;
            // An empty active list is never saved. The user gets an error dialog with a single OK
            // button instead.
            if (fragment.getEditViewModel().getActiveSettings().isEmpty()) {
                AlertDialogFragment dialog = AlertDialogFragment.Companion.newInstance(new OakText(R.string.start_page_settings_error_dialog_title), new OakText(R.string.start_page_settings_error_dialog_message), new OakText(R.string.generic_ok), null, "dialogOneActiveSetting", null);
                dialog.show(fragment.getParentFragmentManager(), "javaClass");
            } else {
                StartPageEditSettingsViewModel model = fragment.getEditViewModel();
                List activeSettings = model.getActiveSettings();
                List inactiveSettings = model.getInactiveSettings();
                model.saveStartPageSettings(activeSettings, inactiveSettings);
            }
        }
        // Every item, including items other than save, is reported as handled.
        return true;
    }
}
