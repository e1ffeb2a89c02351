/*
 * Picks one action by index when invoked as a function: 0 opens the about-biometric bottom sheet,
 * and any other value opens the system security settings.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo

internal class BiometricSettingsAction(val fragment: IdentificationEnrolledFragment, val index: Int) : () -> Unit {

    override fun invoke(): Unit = when (index) {
        0 -> fragment.navigateTo(R.id.aboutBiometricIDBottomSheet)

        else -> fragment.run {
            val context = requireActivity()
            val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
            // If no installed app handles the settings action, startActivity would throw, so a
            // short toast is shown instead.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "Unable to open biometric settings.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
