/*
 * Shows a bottom sheet that fills a title, a value and an explanation from help arguments stored
 * under the "BOTTOM_SHEETS_ARG" key in the fragment's arguments. Each text is resolved against the
 * view's context once the view exists.
 */
package se.belleto.calritix.savingsinvestments.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.TickerExplanationBottomSheetBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class TickerExplanationBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The sheet's layout is inflated without attaching it to the container, as onCreateView
        // requires.
        return LayoutInflater.from(context)
            .inflate(R.layout.ticker_explanation_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
            ?.let {
                // From API 33 the class-typed getParcelable is used, and older versions fall back
                // to the deprecated untyped call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("BOTTOM_SHEETS_ARG", OakBottomSheetHelpArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<OakBottomSheetHelpArgs>("BOTTOM_SHEETS_ARG")
                }
            }

        TickerExplanationBottomSheetBinding.bind(view).run {
            // When arguments or the parcelable are missing, nothing is bound and the layout keeps
            // its own texts.
            args?.let { bindings ->
                title.text = bindings.title.resolve(view.context)
                value.text = bindings.value.resolve(view.context)
                explanation.text = bindings.explanation.resolve(view.context)
            }
        }
    }
}
