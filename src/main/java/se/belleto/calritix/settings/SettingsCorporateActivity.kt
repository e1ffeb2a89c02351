/*
 * Shows the corporate app's settings. On first creation it adds SettingsCorporateFragment, with a
 * menu built from the session's links, and passes any chosen item on to
 * SettingsActivity.openMenuItem.
 */
package se.belleto.calritix.settings

import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.general.model.MenuListItem
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity

/** The corporate app's settings: [SettingsCorporateFragment] with the corporate menu. */
class SettingsCorporateActivity : BaseActivity(R.layout.settings_wrapper_layout),
    SettingsCorporateFragment.SettingsCorporateListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment and its arguments. The menu
        // is therefore built only once, from the links present at first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.activity_frame_wrapper_layout, SettingsCorporateFragment().apply {
                    // The menu travels as an ArrayList under "savedItems".
                    arguments = bundleOf("savedItems" to ArrayList(corporateMenu()))
                })
                .commit()
        }
    }

    override fun onMenuItemSelected(item: MenuListItem) {
        SettingsActivity.openMenuItem(this, item)
    }

    /** Language, quick balance and notifications where the session links them, and the terms. */
    private fun corporateMenu(): List<MenuListItem> = listOfNotNull(
        MenuListItem(R.string.settings_language, 0, 700),
        if (TdeLinkProvider.hasLink("AgreementQuickbalanceAccounts")) {
            // Shown only with the AgreementQuickbalanceAccounts link.
            MenuListItem(R.string.settings_quick_balance_title, 0, 100)
        } else null,
        if (TdeLinkProvider.hasLink("FetchMonitorSubscriptions") && TdeLinkProvider.hasLink("UpdateMonitorSubscriptions")) {
            // Needs both the fetch and the update subscription links.
            MenuListItem(R.string.settings_notifications, 0, 200)
        } else null,
        MenuListItem(R.string.settings_terms, 0, 600),
    )
}
