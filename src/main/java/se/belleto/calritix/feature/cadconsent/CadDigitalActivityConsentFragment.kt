package se.belleto.calritix.feature.cadconsent

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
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

class CadDigitalActivityConsentFragment : Fragment(R.layout.fragment_cad_consent) {

    private val viewModel by viewModels<CadConsentDetailsViewModel>()

    internal var binding: FragmentCadConsentBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentCadConsentBinding.bind(view.findViewById(R.id.cad_consent_layout))

        viewModel.networkLoadOperation.observe(viewLifecycleOwner, CadDigitalActivityObserver(this, 0))
        viewModel.networkPostConsentOperation.observe(viewLifecycleOwner, CadDigitalActivityObserver(this, 1))

        // This reuses the transaction-data layout and view model, then overrides the image, texts
        // and button labels. Any view added to the shared layout appears here too unless it is
        // overridden.
        binding?.run {

            mainImage.setImageResource(R.drawable.icon_digital_activity_data_consent)

            // Unlike CadConsentFragment, this does not set consentText visible, so it shows only
            // if the layout already makes it visible.
            arguments?.getString("cadConsent")?.let {
                consentText.text = it
            }

            descriptionText.setText(R.string.cad_consent_proactive_offers_description)

            readMoreButton.setText(R.string.cad_consent_proactive_offers_help_text)
            // The same read-more sheet as the transaction-data fragment, with this consent's text.
            readMoreButton.setOakLinkClickListener { showReadMore() }
            approveButton.apply {
                setText(R.string.cad_consent_proactive_offers_approve_button_label)
                setOnClickListener { viewModel.postConsent(true) }
            }

            disapproveButton.apply {
                setText(R.string.cad_consent_proactive_offers_disapprove_button_label)
                setOnClickListener { viewModel.postConsent(false) }
            }
        }
        // A null pageName skips only the Analytics call; the Adobe page is still tracked.
        AnalyticsInfo("data-consent/profiling-digital-activity-data").pageName?.let {
            Analytics.trackPage(it)
        }
        AdobeTracker.trackPage(AdobePage(AnalyticsPage.DIGITAL_ACTIVITY.pageName))
    }

    /** The read-more sheet of this consent. */
    private fun showReadMore() {
        Analytics.trackClick(AnalyticsClickData("DIGITAL_ACTIVITY_READ_MORE", ClickType.BUTTON))
        CadAnalytics.trackClick(AnalyticsClickType.DIGITAL_ACTIVITY_READ_MORE)
        val bottomSheet = CadConsentReadMoreBottomSheetFragment()
        bottomSheet.arguments = bundleOf("consentTypeId" to ConsentTypeEnum.PROFILING_DIGITAL_ACTIVITY_DATA.type)
        bottomSheet.show(childFragmentManager, "se.belleto.calritix.feature.cadconsent.CadConsentReadMoreBottomSheetFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view so the fragment does not hold it.
        binding = null
    }

    companion object {
    }
}
