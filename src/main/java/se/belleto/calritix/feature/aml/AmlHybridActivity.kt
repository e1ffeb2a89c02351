/*
 * Runs the AML hybrid web view flow and turns its outcome into an activity result: a back page or
 * the back button finishes with RESULT_CANCELED, a forward page with RESULT_OK. The start page
 * depends on the banner-flow extra, and a failed exchange shows an error dialog instead of
 * closing.
 */
package se.belleto.calritix.feature.aml

import android.app.Activity
import android.os.Bundle
import androidx.activity.addCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.hybrid.FocusedHybridWebViewActivity
import se.belleto.calritix.ui.utils.OakText

internal class AmlHybridActivity : FocusedHybridWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back is routed through finishWithBackPage, so pressing it yields RESULT_CANCELED.
        onBackPressedDispatcher.addCallback { finishWithBackPage("") }
    }

    override fun getEmptyLabelResId() = R.string.aml_message_title

    override fun getStartPageUrl(): String {
        // Same extra key that AmlActivity puts on the intent it launches in the banner flow.
        val isBannerFlow = intent.getBooleanExtra("se.belleto.calritix.feature.aml.AmlActivity.extraIsBannerFlow", false)

        return if (isBannerFlow) {
            "/app/hybrid/kyc/flow/1"
        }
        else {
            "/app/hybrid/kyc?skip"
        }
    }

    override fun isDismissibleOnBack() = false

    /**
     * A ready page needs nothing more; the error dialog is for an exchange that failed.
     */
    override fun onFragmentReady() {
    }

    override fun finishWithBackPage(page: String?) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun finishWithForwardPage(page: String?) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showErrorDialog(exchangeId: String, code: Int, bundledData: Bundle) {
        // The result is set to RESULT_OK before the dialog appears, so whenever this activity
        // later finishes, the caller receives OK unless another result is set first.
        setResult(Activity.RESULT_OK)

        AlertDialogFragment.newInstance(
            title = OakText(R.string.error_dialog_title),
            message = OakText(R.string.aml_message_unexpected_error),
            positiveButtonText = OakText(R.string.generic_ok),
        ).show(supportFragmentManager)

        setLoading(false)
    }
}
