/*
 * Receives cancel results from the landing overview's dialogs, with mode choosing which bundle
 * keys to read, and formats the overview's progress bar text.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.ui.progress.OakLinearProgress

internal class OverviewResultHandler(val fragment: TransferLimitsLandingOverviewFragment, val mode: Int) :
    FragmentResultListener, OakLinearProgress.ValueTextFormatter {

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (mode) {
            0 -> {
                // Mode 0 cancels only when the bundle carries a signing case id; a missing key
                // does nothing.
                bundle.getString("CANCEL_ONGOING_SECURITY_CONTROL_BUNDLE_KEY")?.let {
                    fragment.viewModel.cancelSigningCase(it)
                }
            }

            else -> {
                // Other modes need both the flag and an id. getBoolean returns false when the key
                // is absent.
                if (bundle.getBoolean("CANCEL_TIME_DELAY_BUNDLE_KEY")) {
                    bundle.getString("CANCEL_TIME_DELAY_SIGNING_CASE_ID_BUNDLE_KEY")?.let {
                        fragment.viewModel.cancelSigningCase(it)
                    }
                }
            }
        }
    }

    override fun formatValue(value: Int, max: Int): String {
        // For value 500 and max 2000, this yields the formatted 500, the separator string and the
        // formatted 2000, joined by spaces.
        return "${formatAmount(value.toLong())} ${fragment.getString(R.string.transfer_limits_landing_progress_bar_value_separator)} ${formatAmount(max.toLong())}"
    }
}
