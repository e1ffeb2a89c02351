/*
 * Base screen for the consent settings flow, shared by the concrete consent fragments through an
 * activity-scoped view model. onViewCreated restores the selected consent from saved state if the
 * view model has none, binds the recycler view to the long-lived Groupie adapter, wires toolbar
 * and system back to pop the back stack, and reports the screen to both Analytics and AdobeTracker
 * before calling observeViewModel, which subclasses extend. completeConsent flips one consent's
 * approval, reports it to both trackers and then asks the view model to store it. The binding
 * exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.approvalsandchoices

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.appendAll
import se.belleto.calritix.analytics.adobe.container.completeEventKey
import se.belleto.calritix.analytics.adobe.container.successEventKey
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.core.ui.extensions.setTitleAndNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.approvalsandchoices.adobe.ApprovalsAndChoicesAnalytics
import se.belleto.calritix.feature.approvalsandchoices.adobe.ApprovalsAndChoicesAnalyticsData
import se.belleto.calritix.feature.approvalsandchoices.adobe.ApprovalsAndChoicesAnalyticsStep
import se.belleto.calritix.feature.approvalsandchoices.adobe.v2.ApprovalsAndChoicesAdobeData
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.ApprovalsAndChoicesViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

abstract class ApprovalsAndChoicesBaseFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), NetworkErrorDialogHost {

    /**
     * Scoped to the activity, so selectedConsent, error and the other state are shared by every
     * fragment of this flow and outlive any single view.
     */
    val viewModel: ApprovalsAndChoicesViewModel by activityViewModels()

    /**
     * Non-null only while the view exists; it is set in onViewCreated and cleared in
     * onDestroyView.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Created once per fragment instance and reattached to each new recycler view, so items added
     * before or after a view recreation stay in place.
     */
    val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()

    /**
     * Read when the toolbar is set up in onViewCreated, after selectedConsent has been restored,
     * so subclasses may derive it from the selected consent.
     */
    abstract val titleText: String

    /**
     * Null gives the bare base path; a value such as "sms/confirm" gives basePath()/sms/confirm
     * and settings/consent/sms/confirm.
     */
    abstract fun getAnalyticsSuffix(): String?

    open fun observeViewModel() {
        // A null error is ignored, so clearing the error in the view model shows nothing.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                showErrorDialog(error.message, error.title)
            }
        }
    }

    fun showErrorDialog(
        message: String,
        title: String
    ) {
        AlertDialogFragment.newInstance(
            OakText(title),
            OakText(message),
            OakText(R.string.generic_ok),
        ).show(parentFragmentManager)
    }

    /**
     * Requests the opposite of the current approval, with a null approval counted as not approved:
     * approved = true gives accept = false, approved = null gives accept = true. A consent without
     * an id is skipped entirely, with no tracking and no view model call.
     */
    fun completeConsent(consent: Consent) {
        consent.id?.let {
            val accept = consent.approved != true
            // An unmapped type gives null, which the string templates below render as the text
            // null.
            val targetName = consent.type.toAnalyticsConsentName()

            Analytics.trackEvent(
                name = "consent completed",
                screenName = "${ApprovalsAndChoicesAnalytics.basePath()}/$targetName",
                data = ApprovalsAndChoicesAnalyticsData(
                    ApprovalsAndChoicesAnalyticsStep.Complete(
                        targetName,
                        accept
                    )
                )
            )

            val targetNameAdobe = consent.type.toAnalyticsConsentName()

            // linkedMapOf keeps insertion order, so the complete and success keys come before the
            // consent data appended next.
            val adobeData = AdobeData(
                linkedMapOf(
                    AdobeKey(completeEventKey()) to AdobeValue(true),
                    AdobeKey(successEventKey()) to AdobeValue(true)
                )
            )
            adobeData.appendAll(listOf(ApprovalsAndChoicesAdobeData.consentData(accept, targetNameAdobe)))
            // For an SMS consent the flow name is service:consent:sms.
            val flow = AdobeFlow("service:consent:$targetNameAdobe", data = adobeData)
            val event = AdobeEvent(name = "consent completed")
            event.data.putAll(AdobeStep.Complete().withFlow(flow))
            AdobeTracker.track(event)

            // Called only after both trackers have been told, with the same inverted value sent as
            // accept.
            viewModel.setConsent(
                it,
                consent.approved != true
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    /**
     * Final, so subclasses cannot change what is saved; only the selected consent goes into the
     * bundle, under the companion key.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(selectedConsent, viewModel.selectedConsent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore the consent that was being handled before the state was saved
        if (viewModel.selectedConsent == null) {
            viewModel.selectedConsent = savedInstanceState?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(selectedConsent, Consent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<Consent>(selectedConsent)
                }
            }
        }

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            with(recyclerView) {
                // With edge-to-edge enabled, the list's bottom padding follows the system bar
                // inset, and the insets are returned so they keep propagating.
                if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
                    ViewCompat.setOnApplyWindowInsetsListener(this) { insetView, insets ->
                        insetView.updatePadding(
                            bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                        )
                        insets
                    }
                }

                addItemDecoration(
                    OakListItemDecorator(
                        context,
                        this@ApprovalsAndChoicesBaseFragment.adapter
                    )
                )
                adapter = this@ApprovalsAndChoicesBaseFragment.adapter
                // Without an item animator, in-place section updates redraw without change
                // animations.
                itemAnimator = null
                applyWindowInsetsPadding()
            }
            toolbar.setTitleAndNavigation(OakText(titleText)) {
                // Goes through the dispatcher, so it reaches the callback registered below while
                // this view is started.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        // Registered with the view lifecycle owner, so it is only active while this view is started
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            parentFragmentManager.popBackStack()
        }

        // Both trackers get the same suffix, for example /email/confirm.
        val analyticsSuffix = getAnalyticsSuffix()?.let { "/$it" }.orEmpty()
        Analytics.trackScreen(
            screenName = "${ApprovalsAndChoicesAnalytics.basePath()}$analyticsSuffix",
        )
        val adobeSuffix = getAnalyticsSuffix()?.let { "/$it" }.orEmpty()
        AdobeTracker.trackPage(
            AdobePage(
                name = "settings/consent${adobeSuffix}"
            )
        )

        // Called last, so subclass observers run against a bound view and an attached adapter.
        observeViewModel()
    }

    companion object {
        private const val selectedConsent = "selectedConsent"

        @JvmStatic
        fun String?.toAnalyticsConsentName(): String? {
            return when (this) {
                ConsentTypesEnum.EPOST.value -> "email"
                ConsentTypesEnum.SMS.value -> "sms"
                ConsentTypesEnum.AGGREGATION.value -> "aggregation"
                ConsentTypesEnum.PROFILERING.value -> "profiling"
                ConsentTypesEnum.CONS_EXT.value -> "cons-ext"
                ConsentTypesEnum.PERSONALFINANCE.value -> "personal-finance"
                ConsentTypesEnum.PROFILINGDIGITALACTIVITYDATA.value -> "profiling-digital-activity-data"
                ConsentTypesEnum.PROFILINGTRANSACTIONDATA.value -> "profiling-transaction-data"
                else -> null
            }
        }
    }
}
