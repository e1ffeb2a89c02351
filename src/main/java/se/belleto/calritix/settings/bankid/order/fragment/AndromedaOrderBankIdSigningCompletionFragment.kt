/*
 * Starts the signing activity for the order's signing case when this step's view is first created,
 * then waits for its result. RESULT_OK moves on to the get-BankID step with the same signing case.
 * Any other result pops this step off the back stack. The toolbar's back also pops, so a
 * successful signing result is the only way forward from here.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdArgs
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdUiMode
import se.belleto.calritix.ui.utils.OakText

/**
 * Signs the BankID order (its signing case) in the signing flow; once signed, the flow goes on to
 * get the BankID, and a signing not completed goes back to the terms.
 */
class AndromedaOrderBankIdSigningCompletionFragment : Fragment(R.layout.fragment_andromeda_order_bankid_issuing) {

    private val navArgs: AndromedaOrderBankIdSigningCompletionFragmentArgs by navArgs()

    /**
     * Registered as a property initializer, so the launcher exists before the fragment reaches
     * STARTED, as the Activity Result API requires.
     */
    private val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The mode follows the device choice: isOrderToSameDevice true gives
            // ORDERING_TO_SAME_DEVICE, and false gives ORDERING_TO_OTHER_DEVICE. youthFlow keeps
            // its default of false.
            navigateTo(
                AndromedaOrderBankIdYouthLandingFragmentDirections.ToAndromedaOrderBankIdGetBankIdFragment(
                    OrderBankIdGetBankIdArgs(
                        signingCaseId = navArgs.signingCaseId,
                        mode = if (navArgs.isOrderToSameDevice) OrderBankIdGetBankIdUiMode.ORDERING_TO_SAME_DEVICE
                        else OrderBankIdGetBankIdUiMode.ORDERING_TO_OTHER_DEVICE,
                    )
                )
            )
        } else {
            findNavController().popBackStack()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .setToolbarBackNavigation(OakText(R.string.new_bankid_title)) { findNavController().popBackStack() }
        // Launches only on first creation. After recreation the signing activity is already
        // running or finished, and its result is still delivered to signingLauncher, so launching
        // again would start a second signing.
        if (savedInstanceState == null) {
            signingLauncher.launch(
                SigningNavigation.createIntent(
                    requireContext(),
                    SigningInitiationArgs.AndromedaArgs(navArgs.signingCaseId),
                    SigningUiArgs(
                        toolbarTitle = getString(R.string.new_bankid_title),
                        description = getString(R.string.new_bankid_sign_description_text),
                    ),
                )
            )
        }
    }
}
