package se.belleto.calritix.feature.dataconsent

/**
 * The data settings' events: [kind] 0 the performance statistics switch, 1 the relevant marketing
 * switch (a change is stored at once unless the screen has its own save button), 2 back (asks
 * before changes not saved are dropped).
 */
internal class DataSettingsEventCallback(private val fragment: DataSettingsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> viewModel.selectedPerformanceConsent.value = value as Boolean
            1 -> viewModel.selectedMarketingConsent.value = value as Boolean
            else -> {
                fragment.showDiscardDialog()
                return
            }
        }
        if (!fragment.navArgs.fromWebView) viewModel.applyChanges()
    }
}
