/*
 * Starts the signing flow from the extras of the intent that opened the activity. On a first
 * creation it stores the time delay confirmation arguments in the shared view model and reads the
 * initiation arguments. It then sets the navigation graph, passing those arguments and the UI
 * arguments to the start destination. Without initiation arguments the activity finishes at once.
 */
package se.belleto.calritix.lib.signing

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningTimeDelayConfirmationArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.signing.ui.InitiateSigningFragmentArgs
import se.belleto.calritix.lib.signing.viewmodel.SigningSharedViewModel

/**
 * Hosts the signing screens that [SigningNavigation] starts; it ends with RESULT_OK once the order
 * is signed and RESULT_CANCELED otherwise.
 */
class SigningActivity : BaseActivity(R.layout.activity_signing) {

    /**
     * Scoped to the activity, so it outlives configuration changes and is one instance for the
     * whole activity.
     */
    private val sharedViewModel: SigningSharedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on a first creation. After a recreation the view model keeps its arguments and
        // the nav controller restores its own state, so setting the graph again would restart the
        // flow.
        if (savedInstanceState == null) {
            // Null when the intent carries no such extra. It is stored before the initiation
            // check, so it is set even when the activity then finishes.
            sharedViewModel.timeDelayConfirmationArgs = IntentCompat.getParcelableExtra(
                intent, SigningNavigation.EXTRA_TIME_DELAY_ARGS, SigningTimeDelayConfirmationArgs::class.java
            )
            val initiationArgs = IntentCompat.getParcelableExtra(
                intent, SigningNavigation.EXTRA_INITIATION_ARGS, SigningInitiationArgs::class.java
            )
            // Signing cannot start without initiation arguments, so the activity closes without
            // setting a graph.
            if (initiationArgs == null) {
                finish()
                return
            }
            // The cast assumes signingNavHost in the layout is a NavHostFragment; otherwise it
            // throws.
            val navHost = supportFragmentManager.findFragmentById(R.id.signingNavHost) as NavHostFragment
            // The UI arguments are passed as read, which is null when their extra is absent. Both
            // argument sets reach the graph's start destination as its arguments bundle.
            navHost.navController.setGraph(
                R.navigation.nav_graph_signing,
                InitiateSigningFragmentArgs(
                    signatureInitiationArgs = initiationArgs,
                    uiArgs = IntentCompat.getParcelableExtra(intent, SigningNavigation.EXTRA_UI_ARGS, SigningUiArgs::class.java)
                ).toBundle()
            )
        }
    }
}
