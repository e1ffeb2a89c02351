/*
 * Polls the status link of an ID control started in the BankID app and leaves the screen once the
 * control is settled. Polling runs only while the fragment is resumed: onResume launches the loop
 * in the view lifecycle's scope and onPause cancels it. Each return to the screen therefore starts
 * over with the initial delay. A COMPLETE status goes on to the terms; a FAILED one, or a failed
 * request, goes to the error screen with an error code and the bank's message.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.settings.bankid.order.api.errorMessage
import se.belleto.calritix.settings.bankid.reonboard.api.ReOnboardService
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode
import se.belleto.calritix.ui.utils.OakText

/**
 * The ID control in the BankID app: the customer shows their passport or ID card there while this
 * screen collects the control, then goes on to the terms, or to the error screen when it failed.
 */
class IdVerificationFragment : Fragment(R.layout.fragment_re_onboard_id_verification) {

    private val navArgs: IdVerificationFragmentArgs by navArgs()

    private val service = createService(ReOnboardService::class.java)

    private var pollingJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setUpToolbar(OakText(R.string.re_onboard_bankid_title)) {
            findNavController().navigateUp()
        }
    }

    override fun onResume() {
        super.onResume()
        // The job is kept so onPause can cancel it; the view lifecycle's scope also ends it when
        // the view is destroyed.
        pollingJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(navArgs.initialPollingDelay)
            while (true) {
                // Any status other than COMPLETE or FAILED, such as PENDING, falls through to the
                // interval and asks again. Each navigation returns from launch and ends the loop.
                // A failed request ends polling at once, with the general error code and the
                // message the error carries.
                when (val result = service.orderStatus(navArgs.checkIdVerificationStatusLink.url)) {
                    is RepoResult.Success -> when (result.data.status) {
                        "COMPLETE" -> return@launch navigate(ReOnboardIdControlErrorFragmentDirections.toIdControlTerms())
                        "FAILED" -> return@launch navigate(
                            ReOnboardIdControlLandingPageFragmentDirections.toErrorFragment(errorCode(result.data.hintCode), result.data.message)
                        )
                    }
                    is RepoResult.Error -> return@launch navigate(
                        ReOnboardIdControlLandingPageFragmentDirections.toErrorFragment(ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR, result.errorMessage())
                    )
                }
                delay(POLLING_INTERVAL)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pollingJob?.cancel()
    }

    /**
     * Maps the BankID hint code to the error screen's code. A customer cancel, a cancelled order
     * and an expired transaction share one code, and an unknown or null hint gives the general
     * error.
     */
    private fun errorCode(hintCode: String?) = when (hintCode) {
        "notACustomer" -> ReOnboardErrorCode.ID_VERIFICATION_NOT_A_CUSTOMER
        "noJustifiedRelationship" -> ReOnboardErrorCode.ID_VERIFICATION_NO_JUSTIFIED_RELATIONSHIP
        "userCancel", "cancelled", "expiredTransaction" -> ReOnboardErrorCode.ID_VERIFICATION_CANCELLED_OR_TIMED_OUT
        else -> ReOnboardErrorCode.ID_VERIFICATION_GENERAL_ERROR
    }

    private companion object {
        /**
         * Milliseconds waited after each answer, so one second passes between the end of one
         * status request and the start of the next.
         */
        const val POLLING_INTERVAL = 1000L
    }
}
