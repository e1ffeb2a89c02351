/*
 * Starts the customer feedback screen and forwards its result to the fragment's onActivityResult
 * with request code 0. The launcher must be registered during fragment setup, as AndroidX
 * requires, and then passed to launchCustomerFeedback.
 */
package se.belleto.calritix.feature.insurance.extensions

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation

internal fun Fragment.registerCustomerFeedbackLauncher(): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // Passes the feedback result on to the fragment
        onActivityResult(0, result.resultCode, result.data)
    }

internal fun Fragment.launchCustomerFeedback(
    activityResultLauncher: ActivityResultLauncher<Intent>,
    tag1: String,
    tag2: String,
    value3: Int
) {
    // requireActivity throws if the fragment is not attached.
    val activity = requireActivity()
    val customTitle = getString(R.string.spim_insurance_signup_feedback_widget_question)
    val intent = CustomerFeedbackNavigation.createIntent(activity, tag1, tag2, value3, customTitle, false)
    activityResultLauncher.launch(intent)
}
