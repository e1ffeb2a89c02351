/*
 * A bottom sheet that only inflates the static KYC helper layout. The update handler's help link
 * opens it. The layout is inflated without attaching it to the container, because the dialog adds
 * it itself.
 */
package se.belleto.calritix.feature.mykycpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class MyKycPageHelperFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.layout_my_kyc_page_helper, container, false)
}
