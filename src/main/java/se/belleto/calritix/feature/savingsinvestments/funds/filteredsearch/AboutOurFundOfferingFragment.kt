/*
 * Bottom sheet that only shows the fixed fund-offering information layout.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class AboutOurFundOfferingFragment: OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // container.
        return inflater.inflate(R.layout.fragment_about_fund_offering, container, false)
    }
}
