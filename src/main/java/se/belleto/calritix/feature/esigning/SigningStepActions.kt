package se.belleto.calritix.feature.esigning

import android.view.View
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningEvents
import se.belleto.calritix.feature.login.deeplink.availableToHandle
import se.belleto.calritix.feature.login.deeplink.buildDeepLinkIntent
import se.belleto.calritix.lib.deeplinks.DeepLink

/**
 * The actions of an agreement's screen: 0 shows who has approved [step]; 1 and 3 go on to the next
 * agreement of the order (3 from the first), or to the agreements ready to approve after the last;
 * 2 cancels the signing; 4 approves [step]. Going on and approving need the documents read and the
 * agreement confirmed.
 */
class SigningStepClickAction(
    private val fragment: EDocumentSigningStepFragment,
    private val step: SigningStepDataModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.findNavController().navigate(EDocumentSigningStepFragmentDirections.navigateToCurrentStatus(step))
            1, 3 -> {
                if (!fragment.checkDocuments()) return
                fragment.trackEvent(ESigningEvents.CLICK, AdobeClickType.BUTTON)
                val ids = fragment.orderDataCache?.agreementIds.orEmpty()
                val next = ids.getOrNull(ids.indexOf(step.id) + 1)
                fragment.findNavController().navigate(
                    if (next != null) {
                        EDocumentSigningStepFragmentDirections.navigateToSigningOrderDetails(signingStepId = next)
                    } else {
                        EDocumentSigningStepFragmentDirections.navigateToReadyToApprove(fragment.args.confirmStepSkipped)
                    }
                )
            }
            2 -> {
                fragment.trackEvent(ESigningEvents.CLICK, AdobeClickType.CANCEL)
                fragment.activity?.finish()
            }
            else -> {
                if (!fragment.checkDocuments()) return
                fragment.trackEvent(ESigningEvents.CLICK, AdobeClickType.APPROVE)
                fragment.viewModel.approve()
            }
        }
    }
}

/**
 * Opens the customer's BankID settings, where [kind] 0 extends the mobile BankID the customer logged
 * in with and 1 orders one; nothing happens where they are not in the app.
 */
class BankIdActionListener(private val fragment: EDocumentSigningStepFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val context = fragment.requireContext()
        val intent = context.buildDeepLinkIntent(DeepLink.ExtendBankId(if (kind == 0) "esigning-extend" else "esigning-order"))
        val component = intent?.component ?: return
        if (availableToHandle(context, component)) fragment.startActivity(intent)
    }
}

/** The button of the banner that tells the customer they may not sign: [kind] 0 closes the signing. */
class SigningBannerAction(private val fragment: EDocumentSigningStepFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (kind == 0) fragment.activity?.finish()
    }
}
