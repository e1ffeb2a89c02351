package se.belleto.calritix.feature.biometricenrollment.ui

/**
 * Callbacks bound to [target]; [ordinal] selects which one runs. 0: the accept switch of a
 * [BiometricEnrollTermsSection] was tapped.
 */
class ActionFunction(val target: Any, val ordinal: Int) : () -> Unit {
    override fun invoke() {
        when (ordinal) {
            0 -> (target as BiometricEnrollTermsSection).acceptListener.invoke()
        }
    }
}
