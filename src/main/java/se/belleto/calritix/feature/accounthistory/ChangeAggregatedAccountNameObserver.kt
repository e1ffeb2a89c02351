/*
 * Observes both of the name fragment's LiveData streams with one class, switching on the type
 * given at construction. The dismiss type expects a Boolean: on true it marks the start page for
 * refresh, notifies the activity and dismisses. Any other type expects a ManagedViewState. Loading
 * toggles the spinner, and errors open either a retry dialog or a non-cancelable alert.
 */
package se.belleto.calritix.feature.accounthistory

import androidx.lifecycle.Observer

import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Any type value other than 0 falls to the view-state branch.
 */
object ObserverTypes {
    const val OBSERVER_DISMISS_TYPE = 0
    const val OBSERVER_VIEW_TYPE = 1
}

class ChangeAggregatedAccountNameObserver(private val fragment: ChangeAggregatedAccountNameFragment, private val type: Int) : Observer<Any?> {

    override fun onChanged(result: Any?) {
        when (type) {
            // A false result does nothing, and a null result throws on the cast.
            ObserverTypes.OBSERVER_DISMISS_TYPE -> if (result as Boolean) {
                // The refresh signal depends on the navigation flag: a START_DIRTY event when it
                // is enabled, start page status 2 otherwise.
                if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    MainPageEvents.post(MainPageEvent.START_DIRTY)
                } else {
                    StartPageSession.setStatus(2)
                }

                // A null activity gives null and skips the callback. An activity that does not
                // implement the interface throws ClassCastException.
                val listener = fragment.activity as ChangeAggregatedAccountNameFragment.ChangeAggregatedAccountNameListener?
                listener?.onAccountNameChanged()

                fragment.dismiss()
            }

            else -> when (val viewState = result as ManagedViewState) {
                is ManagedViewState.Loading -> fragment.showLoading(true)
                is ManagedViewState.Success -> fragment.showLoading(false)

                is ManagedViewState.Error -> {
                    fragment.showLoading(false)

                    // Retryable errors reuse the code 200, which the fragment's onFragmentResult
                    // handles by resubmitting.
                    if (viewState.isRetryable) {
                        fragment.showRetryDialog(ChangeAggregatedAccountNameFragment.REQUEST_CODE_PUT_ACCOUNT_NAME_RETRY, false)
                    }
                    else {
                        val title = OakText(R.string.aggregated_account_own_name_request_error_title)

                        // The first general error's message wins, then the first field error's,
                        // then the generic text; for example, an empty general list with a field
                        // error "Too long" shows "Too long".
                        val text = when {
                            viewState.generalErrors.firstOrNull()?.message() != null -> viewState.generalErrors.firstOrNull()?.message()
                            viewState.fieldErrors.firstOrNull()?.message() != null -> viewState.fieldErrors.firstOrNull()?.message()

                            else -> ResourcesUtil.getString(R.string.aggregated_account_own_name_request_error_message)
                        }

                        val dialog = AlertDialogFragment.newInstance(
                            title = title,
                            text = OakText(text.toString()),
                            buttonPositive = OakText(R.string.generic_ok),
                            dialogRequestKey = "dialogPutAccounts"
                        )

                        // Not cancelable, so only the OK button closes the alert.
                        dialog.isCancelable = false
                        dialog.show(fragment.parentFragmentManager, "javaClass")
                    }
                }
            }
        }
    }
}
