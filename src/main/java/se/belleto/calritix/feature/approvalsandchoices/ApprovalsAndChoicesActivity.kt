/*
 * Chooses the navigation host layout from whether the launching intent carries a Consent under
 * extraConsent: none gives the approvals-and-choices host, one gives the consent host.
 */
package se.belleto.calritix.feature.approvalsandchoices

import android.os.Build
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack

internal class ApprovalsAndChoicesActivity : BaseActivity(0) {
    init {
        InitialAccessibilityActivityBackStack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isNoneValidConsent = when {
            // From API 33 (TIRAMISU) the class-typed getParcelableExtra is used; older versions
            // fall back to the deprecated untyped call.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> intent.getParcelableExtra("extraConsent", Consent::class.java)
            else -> @Suppress("DEPRECATION") intent.getParcelableExtra<Consent>("extraConsent")
        } == null

        if (isNoneValidConsent) {
            setContentView(R.layout.nav_host_approvals_and_choices)
        }
        else {
            setContentView(R.layout.nav_host_consent)
        }
    }
}
