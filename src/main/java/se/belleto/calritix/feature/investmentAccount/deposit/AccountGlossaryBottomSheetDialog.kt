/*
 * Shows the deposit glossary as a bottom sheet whose whole content is the inflated
 * fragment_deposit_glossary layout.
 */
package se.belleto.calritix.feature.investmentAccount.deposit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class AccountGlossaryBottomSheetDialog : OakBottomSheetDialogFragment() {

    /**
     * The layout is inflated without attaching it to the container, because the dialog adds the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_deposit_glossary, container, false)

    companion object
}
