/*
 * Runs one of two actions for an operational message on the login landing screen, selected by an
 * action id. Id 0 shows the message's title and body in a cancelable AlertDialogFragment with an
 * OK button. Any other id rewrites the login view model's operational message list so that this
 * message moves to the front as a new state built with false. Both actions read the message from
 * the OperationalMessageState given at construction.
 */
package se.belleto.calritix.feature.login.landing

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.login.operationalmessage.OperationalMessageState
import se.belleto.calritix.ui.utils.OakText

class OperationalMessageFunction(
    private val fragment: LoginLandingFragment,
    private val state: OperationalMessageState,
    private val actionId: Int
) : Function0<Unit> {

    override fun invoke() {
        when (actionId) {
            0 -> {
                val activity = fragment.requireActivity()
                val details = state.operationalMessage
                val supportFragmentManager = activity.supportFragmentManager

                supportFragmentManager.beginTransaction().apply {
                    // The tag includes the message's hashCode, so the same message is not added
                    // again while its dialog is still in the fragment manager.
                    val tag = "javaClass_${details.hashCode()}"

                    if (supportFragmentManager.findFragmentByTag(tag) == null) {
                        val fragment = AlertDialogFragment.newInstance(
                            OakText(details.title),
                            OakText(details.body),
                            OakText(R.string.generic_ok)
                        )
                        fragment.isCancelable = true
                        add(fragment, tag)
                    }

                    // commit runs only when add was called; otherwise the empty transaction is
                    // dropped.
                    if (!isEmpty) {
                        commit()
                    }
                }
            }
            else -> {
                fragment.loginViewModel.operationalMessages.run {
                    value?.let { prev ->
                        val item = state.operationalMessage
                        // prev - state removes entries equal to state, and the rebuilt entry is
                        // put first. For example, [A, S, B] becomes [S', A, B]. Nothing changes
                        // when the list value is null.
                        value = listOf(OperationalMessageState(item, false)) + (prev - state)
                    }
                }
            }
        }
    }
}
