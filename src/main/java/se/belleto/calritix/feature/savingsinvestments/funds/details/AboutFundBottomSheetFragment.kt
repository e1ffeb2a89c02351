/*
 * Shows a fund's description in a bottom sheet. The layout is inflated first, then onViewCreated
 * reads the text from the fund market details cache held by the host activity.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.fundMarketDetailsDataCache

class AboutFundBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_about_fund_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fundDataCache = activity?.fundMarketDetailsDataCache
        // Falls back to empty text when there is no activity, no cache, no market info or no
        // current data, so the text view is always set to something.
        val description = fundDataCache?.fundMarketInfo?.currentData()?.description ?: ""
        view.findViewById<MaterialTextView>(R.id.aboutDescriptionView).text = description
    }
}
