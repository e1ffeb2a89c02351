package se.belleto.calritix.feature.savingsinvestments.settings2

/** The settings' "about price alerts and analyses" link: shows the alerts help sheet. */
class PriceAlertsAboutClickListener(private val fragment: SniSettingsFragment2) : () -> Unit {
    override fun invoke() {
        AlertsHelpBottomSheet().show(fragment.parentFragmentManager, AlertsHelpBottomSheet::class.java.simpleName)
    }
}
