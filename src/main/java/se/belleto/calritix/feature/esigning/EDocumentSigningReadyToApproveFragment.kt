/*
 * Builds the screen where the user reviews the agreements queued for signing and then approves or
 * cancels them. onViewCreated first creates the data cache and view models. It then fills a
 * ScrollViewAdapter with a header, one clickable row for each agreement id found among the cached
 * signing steps, and approve and cancel buttons. Two cache observers drive the exit paths: a
 * finished flag closes the activity, and a sign response moves on to the sign widget and is then
 * cleared. On each view creation it also sends a start event and an Adobe state event that
 * describe the steps.
 */
package se.belleto.calritix.feature.esigning

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.esigning.analytics.ESigningAnalytics
import se.belleto.calritix.feature.esigning.analytics.ESigningAnalyticsStep
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningAnalyticsBuilder
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningEvents
import se.belleto.calritix.feature.esigning.analytics.v2.ESigningFlowStep
import se.belleto.calritix.feature.esigning.databinding.FragmentEDocumentSigningStepDetailsBinding
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderDataCache
import se.belleto.calritix.feature.esigning.viewmodel.EDocumentSigningOrderViewModel
import se.belleto.calritix.feature.esigning.viewmodel.createDataCache
import se.belleto.calritix.feature.esigning.viewmodel.createViewModel
import se.belleto.calritix.feature.esigning.viewmodel.initArchiveViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class EDocumentSigningReadyToApproveFragment : Fragment(R.layout.fragment_e_document_signing_step_details) {

    /**
     * Kept as a field, so it outlives the view and is attached again to the new content layout
     * each time the view is created.
     */
    private val scrollAdapter = ScrollViewAdapter()
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: EDocumentSigningOrderViewModel

    /**
     * Every use goes through a safe call, so a null cache gives no agreement rows, no observers
     * and analytics values of null.
     */
    var dataCache: EDocumentSigningOrderDataCache? = null
    /**
     * Holds a value only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentEDocumentSigningStepDetailsBinding? = null

    private val analyticsBuilder = ESigningAnalyticsBuilder()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cache and both view models are set up before super.onViewCreated, so they exist when
        // the rest of this method reads them.
        dataCache = createDataCache(context)

        // Initialize archive viewmodel
        initArchiveViewModel(this)
        viewModel = createViewModel(this)

        super.onViewCreated(view, savedInstanceState)

        val fragmentBinding = FragmentEDocumentSigningStepDetailsBinding.bind(view)
        binding = fragmentBinding

        fragmentBinding.contentLayout.apply {
            // Turns off the layout's change animations, so the items added below show up without
            // animating.
            layoutTransition = null
            scrollAdapter.attachTo(this, false)
            // Drops the items left from an earlier view of this fragment, which would otherwise
            // appear twice.
            scrollAdapter.clear()
        }

        with(scrollAdapter) {
            add(OakHeaderItem(OakText(R.string.edocument_e_signing_flow_ready_to_approve_header_text)))
            add(OakFullBleedDividerItem())
            // Rows follow the order of agreementIds, and each id takes the first cached step with
            // that id; ids with no match add nothing. For example, ids [a, c] with steps [a, b]
            // give one row, for a. A repeated id gives a repeated row.
            dataCache?.agreementIds?.forEach { signingStepId ->
                dataCache?.signingSteps?.value?.firstOrNull { it.id == signingStepId }?.let { signingStepData ->
                    dataCache?.addSigningStep(signingStepData)
                    // Tapping a row opens the signing order details for that step id; the
                    // directions set showReadyToApproved to true.
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(signingStepData.title), null),
                            onItemClick = {
                                findNavController().navigate(
                                    EDocumentSigningReadyToApproveFragmentDirections.NavigateToSigningOrderDetails(
                                        signingStepId
                                    )

                                )
                            }
                        )
                    )
                    add(OakFullBleedDividerItem())
                }
            }
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(
                OakButtonItem(
                    button = Button.SIGN,
                    text = OakText(R.string.generic_approve),
                    onClick = {
                        ReadyToApproveAction(this@EDocumentSigningReadyToApproveFragment, 0).invoke()
                    },
                    contentDescription = OakText(R.string.generic_approve)
                )
            )
            // The cancel click event is tracked before the activity finishes, so it is sent while
            // the screen still exists.
            add(
                OakButtonItem(
                    button = Button.TEXT,
                    text = OakText(R.string.generic_cancel),
                    onClick = {
                        trackApproveEvent(ESigningEvents.CLICK, AdobeClickType.CANCEL)
                        activity?.finish()
                    },
                    contentDescription = OakText(R.string.generic_cancel)
                )
            )
        }
        // The toolbar's back action closes the activity without tracking a cancel event.
        fragmentBinding.toolbar.setupToolbar(
            OakText( R.string.edocument_e_signing_flow_title),
            { activity?.finish() }
        )
        fragmentBinding.scrollView.applyWindowInsets()
        // Both observers are tied to viewLifecycleOwner, so they stop at onDestroyView and are not
        // stacked when the view is made again. A value of null or false is ignored.
        dataCache?.signingFinished?.observe(viewLifecycleOwner) { finished ->
            if (finished == true) {
                activity?.finish()
            }
        }
        // The approved agreements' order to sign, as the agreement screen hands it on.
        dataCache?.signResponse?.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                findNavController().navigate(EDocumentSigningStepFragmentDirections.navigateSignWidgetFragment(response, false))
                // LiveData hands its last value to each new observer, so clearing it keeps a
                // re-created view from opening the sign widget again with the same response.
                dataCache?.signResponse?.value = null
            }
        }

        // Only the BANKID_MOBILE code gives "bankId"; any other code, or no authentication method,
        // gives "securityToken".
        val loginType = if (sessionStore.currentSession().authenticationMethod?.code == AuthenticationMethodCode.BANKID_MOBILE) {
            "bankId"
        } else {
            "securityToken"
        }
        ESigningAnalytics.track(ESigningAnalyticsStep.StartB(loginType, dataCache?.signingSteps()))

        // Adobe analytics for the ready to approve step
        AdobeTracker.track(
            analyticsBuilder.buildStateEvent(
                eSigningFlowStep = ESigningFlowStep.ReadyToApprove(
                    isCorporateSignatory = dataCache?.isCorporateSignatory == true,
                    signStepNames = dataCache?.signingSteps()?.mapNotNull { it.title },
                    signStepCount = dataCache?.signingSteps()?.size
                )
            )
        )
    }

    /**
     * Builds the action event with a default ReadyToApprove step, so it carries none of the
     * corporate or step details that the state event has.
     */
    fun trackApproveEvent(eSigningEvent: ESigningEvents, adobeClickType: AdobeClickType) {
        AdobeTracker.track(

            analyticsBuilder.buildActionEvent(
                    eSigningEvent = eSigningEvent,
                    adobeClickType = adobeClickType,
                    eSigningFlowStep = ESigningFlowStep.ReadyToApprove()
                )
        )
    }

    /**
     * Arguments are read on first access, which throws IllegalStateException if the fragment has
     * none.
     */
    private val navArgs by NavArgsLazy(EDocumentSigningStepFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding once the view is gone, so the fragment does not keep the destroyed
        // views.
        binding = null
    }

    override fun onPause() {
        // Each lifecycle override reports to the AppDynamics agent with its own code before
        // calling super.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }
}
