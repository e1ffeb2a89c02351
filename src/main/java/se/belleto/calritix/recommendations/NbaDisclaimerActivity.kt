/*
 * Hosts the disclaimer fragment and returns a result to its caller. onCreate passes the disclaimer
 * text and button text from the launching intent to the fragment as arguments. When the fragment
 * reports confirmation, the activity copies the action data extra from its own intent into a
 * RESULT_OK result and finishes.
 */
package se.belleto.calritix.recommendations

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.commit
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.recommendations.model.NbaActionData

class NbaDisclaimerActivity : BaseActivity(R.layout.activity_frame_layout), NbaDisclaimerFragment.Listener {

    /**
     * These keys are shared with callers that build the launching intent. The fragment keeps
     * private copies, which must hold the same strings.
     */
    companion object {
        internal const val fragmentTag = "se.belleto.calritix.recommendations.NbaDisclaimerFragment"
        internal const val extraNbaDisclaimerText = "extraNbaDisclaimerText"
        internal const val extraNbaDisclaimerActionText = "extraNbaDisclaimerActionText"
        internal const val extraNbaDisclaimerActionData = "extraNbaDisclaimerActionData"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            // allowStateLoss lets the commit proceed even after the activity state was saved,
            // although the change may then be lost on restore.
            supportFragmentManager.commit(allowStateLoss = true) {
                val disclaimerText = intent.getStringExtra(extraNbaDisclaimerText)
                val actionButtonText = intent.getStringExtra(extraNbaDisclaimerActionText)
                add(
                    R.id.activity_frame_layout,
                    NbaDisclaimerFragment().apply {
                        arguments = Bundle().apply {
                            putString(extraNbaDisclaimerText, disclaimerText)
                            putString(extraNbaDisclaimerActionText, actionButtonText)
                        }
                    }
                )
            }
        }
    }
    
    override fun onActionConfirmed() {
        val intent = Intent()
        // The typed lookup is only available from API 33 on
        val actionData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.intent.getParcelableExtra(extraNbaDisclaimerActionData, NbaActionData::class.java)
        } else {
            @Suppress("DEPRECATION")
            this.intent.getParcelableExtra<NbaActionData>(extraNbaDisclaimerActionData)
        }
        // The action data is passed through unchanged. If the caller sent none, the result carries
        // a null extra under the same key.
        setResult(Activity.RESULT_OK, intent.putExtra(extraNbaDisclaimerActionData, actionData))
        finish()
    }
}
