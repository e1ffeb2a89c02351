package se.belleto.calritix.feature.cadconsent

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.feature.cadconsent.analytics.AnalyticsClickType
import se.belleto.calritix.feature.cadconsent.analytics.AnalyticsPage
import se.belleto.calritix.feature.cadconsent.analytics.CadAnalytics
import se.belleto.calritix.feature.cadconsent.databinding.FragmentCadConsentBinding
import se.belleto.calritix.feature.cadconsent.viewmodel.CadConsentDetailsViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.cadconsent.model.ConsentTypeEnum

class CadConsentFragment : Fragment(R.layout.fragment_cad_consent) {

    private val viewModel by viewModels<CadConsentDetailsViewModel>()

    internal var binding: FragmentCadConsentBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds from the cad_consent_layout child rather than the root view, so that id must exist
        // in fragment_cad_consent.
        binding = FragmentCadConsentBinding.bind(view.findViewById(R.id.cad_consent_layout))

        // Both observers use viewLifecycleOwner, so they detach with the view and never touch a
        // binding that has been cleared.
        viewModel.networkLoadOperation.observe(viewLifecycleOwner, CadConsentObserver(this, 0))
        viewModel.networkPostConsentOperation.observe(viewLifecycleOwner, CadConsentObserver(this, 1))

        // The text is made visible only when the argument is present; otherwise its visibility
        // stays as the layout sets it.
        arguments?.getString("cadConsent")?.let {
            binding?.consentText?.text = it
            binding?.consentText?.isVisible = true
        }

        binding?.run {
            readMoreButton.setOakLinkClickListener { showReadMore() }
            approveButton.setOnClickListener { viewModel.postConsent(true) }
            disapproveButton.setOnClickListener { viewModel.postConsent(false) }
        }

        // If pageName is null the Analytics call is skipped, but the Adobe page is still tracked.
        // Both fire each time the view is recreated.
        AnalyticsInfo("data-consent/profiling-transaction-data").pageName?.let {
            Analytics.trackPage(it)
        }
        AdobeTracker.trackPage(AdobePage(AnalyticsPage.TRANSACTION_ACTIVITY.pageName))
    }

    /** The read-more sheet of this consent. */
    private fun showReadMore() {
        Analytics.trackClick(AnalyticsClickData("TRANSACTION_ACTIVITY_READ_MORE", ClickType.BUTTON))
        CadAnalytics.trackClick(AnalyticsClickType.TRANSACTION_ACTIVITY_READ_MORE)
        val bottomSheet = CadConsentReadMoreBottomSheetFragment()
        bottomSheet.arguments = bundleOf("consentTypeId" to ConsentTypeEnum.PROFILING_TRANSACTION_DATA.type)
        bottomSheet.show(childFragmentManager, "se.belleto.calritix.feature.cadconsent.CadConsentReadMoreBottomSheetFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view; later binding?. calls become no-ops.
        binding = null
    }

    companion object {
    }
}
