package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** The customer feedback's answer: once sent, the page no longer asks for a rating. */
internal class FeedbackResultCallback(private val fragment: UCLOfferDisbursementFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) fragment.viewModel.onFeedbackSent()
    }
}
