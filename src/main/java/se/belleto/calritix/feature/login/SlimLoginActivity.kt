/*
 * Runs a reduced login flow configured by the starting intent. onCreate reads
 * SlimLoginActivityArgs, defaulting when absent, and a success intent for the view model. It then
 * sets the slim login graph with landing-fragment arguments built from those args. Unlike
 * LoginActivity, it finishes on both authentication success and failure.
 */
package se.belleto.calritix.feature.login

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer
import se.belleto.calritix.core.navigation.login.EXTRA_SUCCESS_INTENT
import se.belleto.calritix.core.navigation.login.SlimLoginActivityArgs
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.runtime.AppSession
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.feature.login.common.AnalyticsLoginDestinationChangedListener
import se.belleto.calritix.feature.login.landing.SlimLoginLandingFragmentArgs
import se.sparbankerna.calritix.R

@StabilityInferred(parameters = 0)
class SlimLoginActivity : BaseActivity(0) {

    internal val viewModel: LoginViewModel by viewModels()

    /**
     * Assigned at the start of onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var args: SlimLoginActivityArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.OakAppTheme_Immersive)

        // A missing extra falls back to default args, so the graph below always receives a value.
        args = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("SlimLoginActivityArgs", SlimLoginActivityArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<SlimLoginActivityArgs>("SlimLoginActivityArgs")
        }) ?: SlimLoginActivityArgs()

        @Suppress("DEPRECATION")
        viewModel.successIntent = intent.getParcelableExtra(EXTRA_SUCCESS_INTENT)

        setContentView(R.layout.activity_slim_login)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The session flags, else an empty list.
        viewModel.featureFlags.value = AppSession.flags ?: emptyList()

        viewModel.authenticationSuccess.observe(
            this,
            Observer {
                // The activity closes on success without any app-bar condition.
                finish()
            }
        )

        viewModel.authenticationFailed.observe(
            this,
            Observer {
                // Failure also just finishes, returning control to the caller rather than
                // restarting the task.
                finish()
            }
        )

        getNavController(R.id.nav_host_fragment)?.apply {

            addOnDestinationChangedListener { _, _, _ ->
                currentFocus?.clearFocus()
            }

            addOnDestinationChangedListener(AnalyticsLoginDestinationChangedListener())

            // Null information becomes a default SlimLoginInformation. The bundle becomes the
            // arguments of the graph's start destination.
            setGraph(
                R.navigation.nav_graph_slim_login,
                SlimLoginLandingFragmentArgs(
                    information = args.information ?: SlimLoginInformation(),
                    isChangingLoginLevel = args.isChangingLoginLevel,
                    forceQR = args.forceQR,
                ).toBundle()
            )
        }
    }
}
