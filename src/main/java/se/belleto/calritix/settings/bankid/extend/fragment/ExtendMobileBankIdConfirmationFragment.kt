/*
 * Last step of the extension: its done button, system back and the toolbar's back all end the
 * extension as a success.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.setOnClickAction
import se.belleto.calritix.common.view.FocusedHeader

/** The extension is done: the BankID now works for more of the bank's services. */
class ExtendMobileBankIdConfirmationFragment : ExtendMobileBankIdBaseFragment() {

    override fun getLayoutId() = R.layout.fragment_bankid_extend_confirmation

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(R.string.bankid_extend_generic_page_title, false, true)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.extend_bankid_confirmation_done).setOnClickAction { onBackPressed() }
    }

    /**
     * Ends the whole activity with RESULT_OK instead of popping back to earlier steps. The base
     * class sends system back here too.
     */
    override fun onBackPressed() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }
}
