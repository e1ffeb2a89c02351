package se.belleto.calritix.settings.bankid.common

import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

/** The BankID screens are those of the youth app when a youth customer is logged in. */
fun isYouthApp(): Boolean = sessionStore.currentSession().customerType == CustomerType.YOUTH

/** System back runs [onBack] while this screen's view lives. */
fun Fragment.registerBackHandler(onBack: () -> Unit) {
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBack() }
}

/** System back runs [onCloseOrBack], as the screen's close or back button does. */
fun Fragment.setCloseOrBackHandler(onCloseOrBack: () -> Unit) = registerBackHandler(onCloseOrBack)

/** The same, for screens that name it so. */
fun Fragment.setOnBackPressed(onBack: () -> Unit) = registerBackHandler(onBack)

/** The same, for screens that name it so. */
fun Fragment.handleBackPress(onBack: () -> Unit) = registerBackHandler(onBack)

/** Tells the customer [message] briefly, over the screen. */
fun Fragment.showErrorMessage(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
}

/** Tells the customer that a new BankID to this device needs a login with another method than the BankID on it. */
fun Fragment.navigateToOtherLoginMethod() {
    AlertDialogFragment.newInstance(
        OakText(R.string.new_bankid_agreement_landing_other_login_method_needed_title),
        OakText(R.string.new_bankid_agreement_landing_other_login_method_needed_message),
        OakText(R.string.generic_ok),
        requestKey = "dialogOtherLoginMethodNeeded",
    ).show(parentFragmentManager, "dialogOtherLoginMethodNeeded")
}

/** Opens the bank's page ([url], relative to the bank's site) where the customer's BankIDs are listed and blocked. */
fun Fragment.openOverviewAndBlockWebPage(url: String) {
    WebBrowserUtil.openWebBrowser(BelletoNetworkConfig.resolve(url), activity)
}
