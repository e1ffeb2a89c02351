/*
 * Dispatches the activation fragment's callbacks by ordinal. Ordinal 0 creates the view model, 1
 * forwards a Signature for challenge verification, and any other value shows the argument as an
 * error message.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import java.security.Signature
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.biometricenrollment.util.showErrorDialog
import se.belleto.calritix.feature.biometricenrollment.viewmodel.Action
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricActivateViewModel

/**
 * Callbacks of the activation fragment; [ordinal] selects which one runs.
 */
class BiometricEnrollFunction(val fragment: BiometricEnrollActivationFragment, val ordinal: Int) : Function1<Any, Any> {
    override operator fun invoke(arg: Any): Any {
        when (ordinal) {
            0 -> {
                // View model initializer
                val sessionId = fragment.args.sessionId
                val enrollmentId = fragment.args.enrollmentId
                // Throws NullPointerException if the application context has not been set by the
                // time the view model is first created.
                val filesDir = ApplicationContext.appContext!!.filesDir
                return BiometricActivateViewModel(sessionId, enrollmentId, filesDir)
            }

            1 -> {
                // The argument must be a Signature, or the cast throws ClassCastException. The
                // caller receives Unit rather than a result.
                fragment.viewModel.handleAction(Action.VerifyChallenge(arg as Signature))
                return Unit
            }

            else -> {
                // Every ordinal other than 0 or 1 lands here, so the argument must be the error
                // message String. The dialog title always comes from the fixed error title
                // resource.
                fragment.showErrorDialog(arg as String, fragment.getString(R.string.error_dialog_title))
                return Unit
            }
        }
    }
}
