/*
 * Starts the external signing flow for a BankID order and shows the outcome in a list. The first
 * time the view is created, it builds a signing intent from the view model's link and starts it
 * through an activity result launcher. The result is passed to handleSigningResult, and the view
 * model reports the outcome back through signingLiveData. The signing observer then marks the
 * adapter as successful, shows a cancel dialog or shows a failure error. errorLiveData is mapped
 * to error screens or a troubleshoot dialog, in the same way as on the landing page.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.lib.signing.groupie.SigningCompleteAdapter
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.view.OrderMobileBankIdViewModel

class OrderBankIdLaunchSigningFragment : AwesomeFragment() {

    override fun getScreenName() =
        "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdLaunchSigningFragment"

    companion object

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recycler_view_focus_mode
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(R.string.new_bankid_title, true, false)
    }

    override fun isFocusMode(): Boolean {
        return true
    }

    override fun isBackPressHandled(): Boolean {
        return true
    }

    /**
     * Lazy, so viewModelFactory is first read in onCreate, after onAttach has injected it.
     */
    val viewModel: OrderMobileBankIdViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(OrderMobileBankIdViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectDependencies(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel(viewModel)
        viewModelInitialized = true
    }

    /**
     * Held as a field, so the same adapter instance is reattached if the view is recreated while
     * the fragment instance lives on.
     */
    val signingAdapter = SigningCompleteAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A layout without recycler_view throws NullPointerException("rootView"); a view of
        // another type makes the cast throw ClassCastException.
        val recyclerView = view.findViewById<View>(R.id.recycler_view)
            ?: throw NullPointerException("rootView")
        (recyclerView as RecyclerView).adapter = signingAdapter

        // Both observers follow viewLifecycleOwner and detach when the view is destroyed.
        viewModel.signingLiveData.observe(viewLifecycleOwner, signingResultObserver)
        viewModel.errorLiveData.observe(viewLifecycleOwner, errorObserver)

        // Skipped when state is restored, so a recreated fragment does not launch signing or track
        // the resume again.
        if (savedInstanceState == null) {
            // If linkLiveData holds no value, or the fragment has no activity, no intent is
            // launched, but the analytics call below still runs.
            viewModel.linkLiveData.value?.let { signingLink ->
                activity?.let { activity ->
                    val intent = SigningNavigation.createIntent(
                        context = activity,
                        initiationArgs = SigningInitiationArgs.TdeArgs(signingLink, null),
                        uiArgs = SigningUiArgs(
                            toolbarTitle = getString(R.string.new_bankid_title),
                            description = getString(R.string.new_bankid_sign_description_text)
                        )
                    )
                    signingLauncher.launch(intent)
                }
            }
            // Tracking happens on first view creation, whether or not signing was launched.
            OrderBankIdAnalyticsFlowTracking.trackFlowResumed()
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it is created, as registerForActivityResult requires.
     */
    val signingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.handleSigningResult(
            result = SigningResult.from(
                resultCode = result.resultCode,
                resultData = result.data
            )
        )
    }

//<editor-fold desc="Observers">

    private val signingResultObserver = Observer<CallbackEvent<SigningResult?>> { value ->
        value?.apply {
            // A null result falls to the else branch and does nothing.
            val result = value.getIfNotHandled()
            when (result) {
                is SigningResult.Failed -> showSigningFailedError(
                    failure = result.failure,
                    targetContext = requireContext(),
                    supportFragmentManager = parentFragmentManager
                )
                SigningResult.Cancelled -> showSigningCancelled()
                SigningResult.Success -> handleSigningSuccess()
                else -> Unit
            }
        }
    }

    private fun handleSigningSuccess() {
        // Success only updates the adapter's state; this fragment does not navigate anywhere on
        // success.
        signingAdapter.setIsSuccess(true)
    }

    private fun showSigningCancelled() {
        // The cancel dialog uses DIALOG_REQUEST_KEY_SIGNING_NEW_BANKID_CANCELLED as its request
        // key, so any listener for its result must use the same key.
        CancelSigningClickAction()
            .invoke(
                dialogRequestKey = DIALOG_REQUEST_KEY_SIGNING_NEW_BANKID_CANCELLED,
                targetContext = requireContext(), fragmentManager = parentFragmentManager
            )
    }

    private val errorObserver = Observer<ErrorEvent> { error ->
        error?.apply {
            // UNKNOWN, SERVICE_UNAVAILABLE and ALREADY_ONGOING lead to the service error screen;
            // IO, TIMEOUT, UNKNOWN_HOST and BAD_LINK lead to the connection troubleshoot dialog.
            when (reason) {
                ErrorEvent.Reason.UNKNOWN -> showServiceErrorScreen()
                ErrorEvent.Reason.IO, ErrorEvent.Reason.TIMEOUT ->
                    ShowInternetConnectionTroubleshootDialogAction
                        .invoke(parentFragmentManager)

                ErrorEvent.Reason.SERVICE_UNAVAILABLE, ErrorEvent.Reason.ALREADY_ONGOING ->
                    showServiceErrorScreen()

                ErrorEvent.Reason.UNKNOWN_HOST,
                ErrorEvent.Reason.BAD_LINK
                ->
                    ShowInternetConnectionTroubleshootDialogAction
                        .invoke(parentFragmentManager)
            }
        }
    }
//</editor-fold>

}
