package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Back from a step the mandate screen started ([kind] 1): done, the mandate is shown anew. */
class ResultCallback(private val fragment: PaymentDirectDebitMandateFragment, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (kind == 1 && result.resultCode == Activity.RESULT_OK) fragment.reload()
    }
}
