/*
 * Handles clicks for two screens, and the type chosen at construction decides how the untyped
 * first and second values are cast. Type 0 expects the alert sheet binding and its fragment, and
 * sends AddAlert to that fragment's view model. Any other type expects the compare fragment and an
 * instrument: it removes the instrument from the fragment's live view data, shows a snackbar and
 * then asks the fragment to update the comparison.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.view.View
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.AddPriceAlertBottomSheetBinding
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AddAlertAction
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.CompareWithInstrumentsViewData
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.ui.utils.styleSnackbar

// Type 0: save button of the add alert sheet; otherwise: removal of a compared instrument.
class SecurityDetailsClickHandler(
    private val type: Int,
    private val first: Any?,
    private val second: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val binding = first as AddPriceAlertBottomSheetBinding
                val fragment = second as AddAlertBottomSheetFragment
                // Focus moves to the save button before the action is sent, which takes focus away
                // from whichever field held it.
                binding.saveButton.requestFocusFromTouch()
                fragment.viewModel.onAction(AddAlertAction.AddAlert)
            }
            else -> {
                val fragment = first as CompareWithInstrumentsFragment
                val instrument = second as Instrument
                val viewData = fragment.viewModel.viewData
                val data = viewData.value
                var updated: CompareWithInstrumentsViewData? = null
                if (data != null) {
                    // Every instrument with the same securityId as the clicked one is dropped. If
                    // there is no match, the copy holds an equal list.
                    val remaining = data.instruments.filter { it.securityId != instrument.securityId }
                    updated = data.copy(instruments = remaining)
                }
                // If the live data held null, updated is still null and null is written back.
                viewData.value = updated
                // The snackbar is skipped when the fragment has no view, but updateComparison
                // still runs.
                val rootView = fragment.view
                if (rootView != null) {
                    Snackbar.make(
                        rootView,
                        rootView.resources.getText(R.string.overview_compare_instrument_removed),
                        Snackbar.LENGTH_SHORT
                    ).styleSnackbar()
                }
                fragment.updateComparison()
            }
        }
    }
}
