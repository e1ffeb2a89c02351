/*
 * A bottom sheet dialog that only inflates the price information layout, passing false for
 * attachToRoot because the returned view is added to the container for it.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class PriceInformationFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_price_information, container, false)
    }
}
