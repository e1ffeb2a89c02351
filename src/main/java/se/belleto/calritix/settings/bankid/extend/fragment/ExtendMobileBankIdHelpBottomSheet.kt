/*
 * Bottom sheet that shows the extend-BankID help layout; it inflates the layout with attachToRoot
 * set to false, so the container supplies only layout parameters and the dialog attaches the view
 * itself.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class ExtendMobileBankIdHelpBottomSheet: OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_extend_help, container, false)

}
