/*
 * Shows a fund responsibility disclaimer as a bottom sheet that only inflates a static layout,
 * with no data binding or listeners.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R

class FundResponsibilityDisclaimerBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // dialog itself.
        return LayoutInflater.from(context).inflate(R.layout.responsibility_disclaimer_fund_bottom_sheet, container, false)
    }
}
