package se.belleto.calritix.lending.util.extensions

import androidx.fragment.app.Fragment

/** Leaves the loan application's flow (its activity) for the screen it was started from. */
fun Fragment.closeLoanApplicationFlow() {
    requireActivity().finish()
}
