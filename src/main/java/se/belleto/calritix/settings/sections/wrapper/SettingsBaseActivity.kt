/*
 * Hosts one settings screen, chosen by boolean intent extras, in the frame of the wrapper layout.
 * The extras are read on every creation. A fragment is added only on a fresh start, and after
 * recreation the fragment manager restores whatever was shown.
 */
package se.belleto.calritix.settings.sections.wrapper

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoFragmentManagerFragment
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.settings.language.ui.LanguageSettingsFragment
import se.belleto.calritix.settings.notifications.NotificationsFragment
import se.belleto.calritix.settings.terms.TermsFragment

class SettingsBaseActivity : BaseActivity(0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_wrapper_layout)

        val isStartLanguage = intent.getBooleanExtra(EXTRA_START_LANGUAGE, false)
        val isStartTerms = intent.getBooleanExtra(EXTRA_START_TERMS, false)
        val isStartNotifications = intent.getBooleanExtra(EXTRA_START_NOTIFICATIONS, false)

        // Skipping this on recreation keeps a second copy from being added on top of the restored
        // fragment.
        if (savedInstanceState == null) {
            // The extras are tested in order, so if both language and terms are true, only the
            // language screen opens. With no extra set, the frame stays empty.
            val fragment: BelletoFragmentManagerFragment? =
                if (isStartLanguage) {
                    LanguageSettingsFragment()
                } else if (isStartTerms) {
                    TermsFragment()
                } else if (isStartNotifications) {
                    NotificationsFragment()
                } else {
                    null
                }

            if (fragment != null) {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.activity_frame_wrapper_layout, fragment)
                    .commit()
            }
        }
    }

    companion object {
        private const val EXTRA_START_LANGUAGE = "extraStartLanguage"
        private const val EXTRA_START_TERMS = "extraStartTerms"
        private const val EXTRA_START_NOTIFICATIONS = "extraStartNotifications"
    }
}
