package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.app.Activity

/** The result code of a signed sign-up that the approve step's launcher waits for. */
object InsuranceSignUpNavigationInternal {
    const val RESULT_SIGN_UP_SUCCESS = Activity.RESULT_FIRST_USER + 1
}
