/*
 * A bottom sheet dialog that only inflates the fund overview glossary layout; it holds no state or
 * logic of its own.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

public class GlossariesOverviewBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with attachToRoot false because the dialog fragment attaches the returned view
        // itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fund_details_glossaries_overview_bottom_sheet, container, false)
    }

}
