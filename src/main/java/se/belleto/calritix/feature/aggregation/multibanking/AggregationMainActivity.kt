/*
 * Runs the aggregation flow for one activity. onCreate first registers a back handler, then adds a
 * destination listener, then builds the navigation graph and its start arguments from intent
 * extras. Each of these steps looks up the nav host controller separately, and a missing
 * controller silently skips that step. Back handling depends on the current destination. Some
 * screens end the activity with RESULT_FIRST_USER, some finish without setting a result, and the
 * rest go through popBackOrFinish. Extras are read by string key: a missing string becomes "", a
 * missing boolean becomes false, and a missing Link stays null in the argument bundle.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import listeners.DestinationChangedListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavHostController
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil

/**
 * Hosts the aggregation screens in a single navigation graph.
 *
 * The start destination of the graph and its arguments are picked from the extras
 * used to start the activity.
 */
internal class AggregationMainActivity : BaseActivity(R.layout.activity_aggregation_main) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled from the start, so every back press reaches this handler instead of the default
        // activity behaviour.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The controller is looked up on each press. If none is found, the press is
                // consumed and nothing happens.
                findNavHostController(
                    this@AggregationMainActivity,
                    R.id.nav_host_aggregation,
                )?.also {
                    when (it.currentDestination?.id) {
                        // Without a current destination there is nothing to handle
                        null -> Unit

                        // Only this group sets RESULT_FIRST_USER. The other branches that finish
                        // leave the result unset, so the caller sees the default RESULT_CANCELED.
                        R.id.addBankFragment,
                        R.id.updateBankFragment,
                        R.id.manageBankFragment,
                        R.id.selectAccountsFragment,
                        R.id.createExternalConsentFragment,
                        -> {
                            // Back on these screens ends the whole flow with a result
                            setResult(Activity.RESULT_FIRST_USER)
                            finish()
                        }

                        R.id.selectBankFragment -> {
                            // Without the back button enabled, back ends the whole flow
                            val backButtonEnabled = intent.getBooleanExtra("extraBackButtonEnabled", false)
                            if (backButtonEnabled) {
                                popBackOrFinish()
                            } else {
                                SoftwareKeyboardUtil.hide(this@AggregationMainActivity)
                                finish()
                            }
                        }

                        R.id.retrieveAccountInfoFragment -> {
                            // When a consent is being updated, back ends the whole flow
                            val isUpdatingConsent = intent.getBooleanExtra("extraIsUpdatingConsent", false)
                            if (isUpdatingConsent) {
                                SoftwareKeyboardUtil.hide(this@AggregationMainActivity)
                                finish()
                            } else {
                                popBackOrFinish()
                            }
                        }

                        // The landing page always finishes, with no result and no attempt to pop.
                        R.id.landingPageFragment -> {
                            SoftwareKeyboardUtil.hide(this@AggregationMainActivity)
                            finish()
                        }

                        else -> {
                            popBackOrFinish()
                        }
                    }
                }
            }
        })

        // Added on every creation, restored or not, since the recreated controller keeps no
        // listeners.
        findNavHostController(this, R.id.nav_host_aggregation)?.also {
            it.addOnDestinationChangedListener(
                DestinationChangedListener(this, 2),
            )
        }

        findNavHostController(this, R.id.nav_host_aggregation)?.also {
            val graph = it.navInflater.inflate(R.navigation.nav_graph_aggregation)
            // A null or unknown extraStartFragment falls back to the landing page. For example,
            // "extraManageBank" picks manageBankFragment.
            graph.setStartDestination(
                when (intent.getStringExtra("extraStartFragment")) {
                    "extraRenewExternalConsent" -> R.id.createExternalConsentFragment
                    "extraManageBank" -> R.id.manageBankFragment
                    "extraSelectBank" -> R.id.selectBankFragment
                    "extraUpdateBank" -> R.id.updateBankFragment
                    else -> R.id.landingPageFragment
                }
            )

            // Branches on the start destination just set, so the bundle keys always match the
            // screen that receives them.
            val startDestinationArgs = when (graph.startDestinationId) {
                R.id.landingPageFragment -> {
                    val hasConsentAggregation = intent.getBooleanExtra("extraHasConsentAggregation", false)
                    // API 33 added the typed getParcelableExtra. Older versions only have the
                    // deprecated untyped call.
                    val getConsentAggregationLink = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("extraGetConsentAggregationLink", Link::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Link>("extraGetConsentAggregationLink")
                    }
                    // A missing terms link is passed as an empty string rather than null.
                    val termsLink = intent.getStringExtra("extraTermsLink") ?: ""

                    bundleOf(
                        "hasConsent" to hasConsentAggregation,
                        "link" to getConsentAggregationLink,
                        "termsLink" to termsLink,
                    )
                }
                R.id.selectBankFragment -> {
                    val backButtonEnabled = intent.getBooleanExtra("extraBackButtonEnabled", false)
                    val hasConsentAggregation = intent.getBooleanExtra("extraHasConsentAggregation", false)
                    // Reads the same extras as the landing page branch, plus backButtonEnabled.
                    val getConsentAggregationLink = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("extraGetConsentAggregationLink", Link::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Link>("extraGetConsentAggregationLink")
                    }
                    val termsLink = intent.getStringExtra("extraTermsLink") ?: ""

                    bundleOf(
                        "backButtonEnabled" to backButtonEnabled,
                        "hasConsent" to hasConsentAggregation,
                        "link" to getConsentAggregationLink,
                        "termsLink" to termsLink,
                    )
                }
                R.id.manageBankFragment -> {
                    val backButtonEnabled = intent.getBooleanExtra("extraBackButtonEnabled", false)
                    // A missing provider id or name becomes "" rather than stopping the flow.
                    val providerId = intent.getStringExtra("extraProviderId") ?: ""
                    val providerName = intent.getStringExtra("extraProviderName") ?: ""
                    bundleOf(
                        "backButtonEnabled" to backButtonEnabled,
                        "providerId" to providerId,
                        "providerName" to providerName,
                    )
                }
                R.id.createExternalConsentFragment -> {
                    val providerId = intent.getStringExtra("extraProviderId") ?: ""
                    val providerName = intent.getStringExtra("extraProviderName") ?: ""
                    val isUpdatingConsent = intent.getBooleanExtra("extraIsUpdatingConsent", false)
                    // Only this start destination receives the renewal flag.
                    val isRenewalExternalConsent = intent.getBooleanExtra("extraIsRenewalExternalConsent", false)
                    bundleOf(
                        "providerId" to providerId,
                        "providerName" to providerName,
                        "isUpdatingConsent" to isUpdatingConsent,
                        "isRenewalExternalConsent" to isRenewalExternalConsent,
                    )
                }
                else -> {
                    val providerId = intent.getStringExtra("extraProviderId") ?: ""
                    val providerName = intent.getStringExtra("extraProviderName") ?: ""
                    val isUpdatingConsent = intent.getBooleanExtra("extraIsUpdatingConsent", false)
                    bundleOf(
                        "providerId" to providerId,
                        "providerName" to providerName,
                        "isUpdatingConsent" to isUpdatingConsent,
                    )
                }
            }

            // The graph is fully configured before setGraph, so the start destination is created
            // with these arguments.
            findNavHostController(this, R.id.nav_host_aggregation)?.setGraph(
                graph = graph,
                startDestinationArgs = startDestinationArgs,
            )
        }
    }

    /**
     * Called by the back handler for screens that may pop. It finishes the activity without
     * setting a result.
     */
    internal fun popBackOrFinish() {
        val controller = findNavHostController(this, R.id.nav_host_aggregation)

        // The condition also holds when no controller is found, so a missing controller finishes
        // the activity. The keyboard is hidden before finishing.
        if (controller?.h() != true) {
            SoftwareKeyboardUtil.hide(this@AggregationMainActivity)
            finish()
        }
    }
}
