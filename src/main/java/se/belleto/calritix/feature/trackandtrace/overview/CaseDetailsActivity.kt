package se.belleto.calritix.feature.trackandtrace.overview

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.trackandtrace.model.Case

/** The host of a case's details, opened from the cases list (the host itself is not in yet: README). */
internal object CaseDetailsActivity {

    const val CASE_DETAILS_ACTIVITY = "se.belleto.calritix.feature.trackandtrace.overview.CaseDetailsActivity"

    fun makeIntent(context: Context, case: Case): Intent =
        Navigator.createIntent(context, CASE_DETAILS_ACTIVITY).putExtra("caseId", case.id)
}
