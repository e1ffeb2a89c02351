/*
 * Shows the step where the user signs a document. It resets and observes the signing data cache,
 * reports the step to analytics, and starts a separate signing activity for the sign link that
 * arrives as a navigation argument. That activity's result comes back through the launcher
 * registered at construction and is passed to callback. A flag kept in the saved instance state
 * stops the activity from being started again when the fragment is recreated.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.esigning.analytics.ESigningAnalytics
import se.belleto.calritix.feature.esigning.analytics.ESigningAnalyticsStep
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningAnalyticsBuilder
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningFlowStep
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache
import se.belleto.calritix.feature.esigning.viewmodel.createDataCache
import se.belleto.calritix.feature.esigning.viewmodel.createViewModel

class EDocumentSigningWidgetFragment : EDocumentSigningBaseFragment() {

    /**
     * This is registered as a field initializer because registration must happen before the
     * fragment is started. Each returned ActivityResult is forwarded unchanged to
     * callback.onResult.
     */
    private val signingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        callback.onResult(it)
    }
    private val args: EDocumentSigningWidgetFragmentArgs by navArgs()

    override val layoutResId: Int = R.layout.fragment_e_document_signing_layout
    override val titleResId: Int = R.string.edocument_e_signing_flow_title
    private val analyticsBuilder = ESigningAnalyticsBuilder()

    private var authMethod: String? = null
    private var signingLaunched = false
    var dataCache: EDocumentSigningOrderDataCache? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Both are assigned before super.onViewCreated runs, so they already exist during the base
        // class's view setup.
        dataCache = createDataCache(context)
        viewModel = createViewModel(this)
        // Restores the launch flag after recreation. On first creation there is no bundle and the
        // flag stays false; after a rotation the saved true stops the signing activity from
        // opening a second time.
        if (savedInstanceState?.getBoolean("signingLaunched") == true) {
            signingLaunched = true
        }

        super.onViewCreated(view, savedInstanceState)

        // Clear previous state from cache object
        dataCache?.let { cache -> cache.errorResponse.value = null
            cache.signingState.value = null
        }

        // Any method other than mobile BankID is tracked as securityToken, including a session
        // with no authentication method.
        authMethod = if (sessionStore.currentSession().authenticationMethod?.code ==  AuthenticationMethodCode.BANKID_MOBILE)
            "bankId"
        else "securityToken"

        val title =  requireActivity().intent.extras?.getString("extraSigningTitleText")
            ?: getString(titleResId)
        setToolbarTitle(title.toString())

        dataCache?.let { cache ->
            cache.signingState?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer(::onSigningStateChanged))
            }
        }

        dataCache?.let { cache ->
            cache.errorResponse?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer(::onErrorResponseChanged))
            }
        }

        dataCache?.let { cache ->
            cache.htmlSigningUrl?.let { liveData ->
                liveData.observe(viewLifecycleOwner, Observer(::onUrlChanged))
            }
        }

        val authMethodTracking = authMethod

        if (authMethodTracking != null) {
            val steps = dataCache?.signingSteps()
            val signingAnalyticsStep = ESigningAnalyticsStep.Step2(authMethodTracking, steps )
            ESigningAnalytics.trackStep(signingAnalyticsStep)
        }

        val signStepCnt = dataCache?.signingSteps()?.size
        val stepIds = dataCache?.signingSteps()?.mapNotNull { it.analyticsName() }
        // Without a cache, the step is reported as not approved, with a null step list and a null
        // count. Steps whose analyticsName is null are dropped from the list.
        val esigningFlowStepPage = ESigningFlowStep.Signing(
            dataCache?.hasUserApprovedSigning ?: false,
            stepIds as ArrayList<String>?,
             signStepCnt
                )

        AdobeTracker.track(analyticsBuilder.build(esigningFlowStepPage))


        val signLink = args.response.signLink
        // The activity opens only when the response carries a sign link and it has not been opened
        // yet. The flag is set right after launch and written out in onSaveInstanceState.
        if (signLink != null && !signingLaunched) {
            val intent = SigningNavigation.createIntent(
                context = requireContext(),
                initiationArgs = SigningInitiationArgs.TdeArgs(
                    link = signLink,
                ),
                uiArgs = SigningUiArgs(
                    toolbarTitle = activity?.intent?.extras?.getString("extraSigningTitleText")
                        ?: getString(R.string.edocument_e_signing_flow_title),
                    headerTitle = getString(R.string.edocument_e_signing_sign_title),
                    description = args.response.description,
                ),
            )
            signingLauncher.launch(intent)
            signingLaunched = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("signingLaunched", signingLaunched)
    }
}
