package se.belleto.calritix.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.BelletoFirebaseMessagingService
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.general.fragments.AlertDialogFragment
import se.sparbankerna.calritix.R

/**
 * Base of the notification settings screens (the push address is this installation's,
 * [se.belleto.calritix.common.service.BelletoFirebase]): an exchange's answer comes to [onExchangeResponse];
 * a question's positive answer to [onPendingResultCode] with its request code, a negative one or a
 * cancel to [onResultCode]. While exchanges run, the screen's input is off.
 */
abstract class FirebaseFragment : AwesomeFragment(), AlertDialogFragment.ResultListener {

    /** Hears the push address once it is set, while the screen waits for it. */
    @JvmField
    var tokenCallback: BelletoFirebaseMessagingService.TokenListener? = null

    override fun onExchangeResponse(response: HttpResponse, exchangeId: String, bundle: Bundle?) {}

    open fun onResultCode(resultCode: Int, bundle: Bundle?) {}

    open fun onPendingResultCode(resultCode: Int, bundle: Bundle?) {}

    /** The subscriptions changed outside the screen (a new push address); none by default. */
    open fun onSubscriptionsUpdated() {}

    override fun handleRestResponse(response: HttpResponse, exchangeId: String, bundledData: Bundle?) {
        onExchangeResponse(response, exchangeId, bundledData)
    }

    override fun executeRequest(request: TdeRestRequest, callback: TdeRestCallback<*>): Int = callback.enqueue(request)

    override fun onDialogPositiveResult(requestCode: Int, data: Bundle) {
        onPendingResultCode(requestCode, data)
    }

    override fun onDialogNegativeResult(requestCode: Int, data: Bundle) {
        onResultCode(requestCode, data)
    }

    fun setExchangeInProgress(exchangeId: String, inProgress: Boolean) {
        setRequestInProgress(exchangeId, inProgress)
    }

    fun hasExchangesInProgress(): Boolean = isRequestInProgress()

    /** The content can be used (all exchanges answered) or not yet. */
    open fun setContentShown(shown: Boolean) {
        setInputEnabled(shown)
    }

    open fun setInputEnabled(enabled: Boolean) {
        setButtonsEnabled(enabled)
    }

    /** Rows are locked while an exchange runs. */
    open fun isLocked(): Boolean = isRequestInProgress()

    open fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? = null

    open fun hasFocusedHeader(): Boolean = false

    fun showsFocusedHeader(): Boolean = hasFocusedHeader()

    open fun getFragmentTag(): String = javaClass.name

    fun isViewDestroyed(): Boolean = view == null

    fun isPaused(): Boolean = !isResumed

    /** Leaves the screen: a dialog is dismissed, a screen in a container taken off its back stack. */
    override fun onBackPressed() {
        if (showsDialog) {
            dismiss()
        } else if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }

    fun findDialogFragment(tag: String): Fragment? = childFragmentManager.findFragmentByTag(tag)

    fun showDialogFragment(fragment: DialogFragment) {
        fragment.show(childFragmentManager, fragment.javaClass.name)
    }

    fun showDialog(fragment: DialogFragment) {
        showDialogFragment(fragment)
    }

    fun showAlert(dialog: AlertDialogFragment) {
        dialog.show(childFragmentManager, AlertDialogFragment::class.java.name)
    }

    fun executeCommand(command: DebugNotificationCommand, data: Bundle?) {
        command.execute(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = view.findViewById<FocusedHeader?>(R.id.focused_fragment_header) ?: return
        getHeaderConfig()?.let { header.applyConfig(view.context, it) }
        header.listener = object : FocusedHeader.FocusedHeaderListener {
            override fun onBack() = onBackPressed()

            override fun onMinimize() = onBackPressed()

            override fun onClose() = requireActivity().finish()
        }
    }
}
