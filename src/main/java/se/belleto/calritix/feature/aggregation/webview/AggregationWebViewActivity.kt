/*
 * Hosts the aggregation navigation graph, starting at the redirect web view fragment, and turns
 * two outcome flags into the activity result when it closes. The fragment's web client sets one
 * flag and then calls finish. The back button also calls finish. Both flags are written to the
 * saved state and read back after the activity is recreated.
 */
package se.belleto.calritix.feature.aggregation.webview

import android.app.Activity
import android.os.Bundle

import androidx.activity.OnBackPressedCallback

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavHostController

internal class AggregationWebViewActivity :
    BaseActivity(R.layout.activity_aggregation_main),
    AggregationRedirectWebViewFragment.AggregationRedirectWebViewFragmentListener {

    companion object {
        const val DEFAULT_RESULT_CODE = Activity.RESULT_CANCELED

        private const val SAVE_STATE_COMPLETED_AUTH = "savedHasCompletedExternalAuthentication"
        private const val SAVE_STATE_ERROR_AUTH = "savedHasErrorExternalAuthentication"
    }

    var hasCompletedExternalAuthentication: Boolean = false
    var hasErrorExternalAuthentication: Boolean = false

    /**
     * The completed flag is checked first. If both flags are set the result is RESULT_FIRST_USER +
     * 1 (2), the error flag alone gives 3, and neither gives RESULT_CANCELED (0).
     */
    override fun finish() {
        setResult(
            when {
                hasCompletedExternalAuthentication -> Activity.RESULT_FIRST_USER + 1
                hasErrorExternalAuthentication -> Activity.RESULT_FIRST_USER + 2
                else -> DEFAULT_RESULT_CODE
            }
        )

        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back always closes the whole activity rather than popping fragments, so the result
        // chosen in finish is still delivered.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // The start destination is set in code before the graph is assigned; if no controller is
        // found, no graph is set.
        findNavHostController(R.id.nav_host_aggregation)?.let { navHostController ->
            val navGraph = navHostController.navInflater.inflate(R.navigation.nav_graph_aggregation)
            navGraph.setStartDestination(R.id.aggregationRedirectWebViewFragment)
            navHostController.graph = navGraph
        }

        // Keys missing from the bundle read as false.
        savedInstanceState?.let {
            hasCompletedExternalAuthentication = it.getBoolean(SAVE_STATE_COMPLETED_AUTH)
            hasErrorExternalAuthentication = it.getBoolean(SAVE_STATE_ERROR_AUTH)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(SAVE_STATE_COMPLETED_AUTH, hasCompletedExternalAuthentication)
        outState.putBoolean(SAVE_STATE_ERROR_AUTH, hasErrorExternalAuthentication)
    }
}
