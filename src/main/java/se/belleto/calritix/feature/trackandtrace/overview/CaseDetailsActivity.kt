/*
 * Hosts a case's details fragment. makeIntent builds the intent through Navigator with the case's
 * id in the "caseId" extra. onCreate copies that extra into the fragment's arguments under the
 * same key, where CustomerCaseDetailsFragmentArgs.fromBundle reads it.
 */
package se.belleto.calritix.feature.trackandtrace.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.trackandtrace.details.CustomerCaseDetailsFragment
import se.belleto.calritix.feature.trackandtrace.model.Case

/** The host of a case's details, opened from the cases list with the case's id. */
class CaseDetailsActivity : BaseActivity(R.layout.activity_case_details) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            // A missing extra puts a null "caseId" into the arguments, which fromBundle then
            // rejects; commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.case_details_container, CustomerCaseDetailsFragment::class.java, bundleOf("caseId" to intent.getStringExtra("caseId")))
                .commitNow()
        }
    }

    companion object {
        /**
         * The class name handed to Navigator.createIntent; it has to stay equal to this class's
         * full name.
         */
        const val CASE_DETAILS_ACTIVITY = "se.belleto.calritix.feature.trackandtrace.overview.CaseDetailsActivity"

        fun makeIntent(context: Context, case: Case): Intent =
            Navigator.createIntent(context, CASE_DETAILS_ACTIVITY).putExtra("caseId", case.id)
    }
}
