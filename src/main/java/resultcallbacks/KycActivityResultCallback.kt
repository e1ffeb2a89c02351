package resultcallbacks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment

/**
 * Results of a product-KYC flow, by [kind]: 3 = the KYC test screen, which closes once the flow
 * is completed and stays for another try otherwise.
 */
class KycActivityResultCallback(private val host: Fragment, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            3 -> if (result.resultCode == Activity.RESULT_OK) host.activity?.finish()
        }
    }
}
