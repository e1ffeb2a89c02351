/*
 * Shows one issuer from the navigation arguments and lets the user add it as an e-invoice issuer,
 * cancel, or open help in the browser. State lives in EInvoiceIssuerSearchViewModel scoped to the
 * issuers nav graph, so it is shared with the graph's other screens rather than owned by this
 * fragment. Leaving returns to the screen the entry point names. When an add yields a hash id and
 * the flow began at the issuer overview, the issuer home is flagged to refresh its company list.
 * Help opens from the link or from a "dialogOpenIssuerLink" fragment result.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.setRefreshResult
import se.belleto.calritix.core.ui.extensions.addToolbarAction
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.core.ui.extensions.applyTopWindowInsets
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceIssuerDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.viewmodel.EInvoiceIssuerSearchViewModel
import se.belleto.calritix.feature.paymenttransfer.extensions.setAccessibilityText
import se.belleto.calritix.ui.utils.OakText

class EInvoiceIssuerDetailsFragment : Fragment(R.layout.fragment_e_invoice_issuer_details) {

    // Bindings
    private var binding: FragmentEInvoiceIssuerDetailsBinding? = null

    // Navigation
    private val navArgs by navArgs<EInvoiceIssuerDetailsFragmentArgs>()

    /**
     * Pops to the entry point's screen with inclusive false, so that screen stays and becomes
     * visible.
     */
    private fun navigateBack() {
        when (navArgs.entryPoint) {
            // Issuer payment.
            EInvoiceEntryPoint.PAYMENT_CONFIRMATION -> {
                findNavController().popBackStack(R.id.confirmedTransactionOverviewFragment, false)
            }

            // Issuers.
            EInvoiceEntryPoint.ISSUER_OVERVIEW -> {
                findNavController().popBackStack(R.id.eInvoiceIssuerHomeFragment, false)

                // Reset view model.
                with(viewModel) {
                    // After returning to the issuer home, the graph-scoped view model's pending
                    // hash id and selected view are cleared so a later visit starts fresh; the
                    // payment-confirmation path leaves them as they are.
                    resetAddEInvoiceIssuerHashId()
                    resetSelectedView()
                }
            }
        }
    }

    // View Model
    private val viewModel by navGraphViewModels<EInvoiceIssuerSearchViewModel>(
        navGraphId = R.id.nav_graph_einvoice_issuers_mvp3_redesign
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentEInvoiceIssuerDetailsBinding.bind(view)

        /**
         * Setup views.
         */
        // Toolbar.
        binding?.toolbar?.addToolbarAction(
            actionText = OakText(R.string.ptr_einvoice_issuer_add_new_button_label),
            actionClickedListener = { navigateBack() }
        )

        // Apply window insets.
        binding?.errorBanner?.applyBottomWindowInsets()
        binding?.contentLayout?.applyTopWindowInsets()

        // Set listeners.
        binding?.run {
            // The outcome is observed through addEInvoiceIssuerHashId below.
            addButton.setOnClickListener { viewModel.addEInvoiceIssuer() }
            // Cancel and the toolbar action share navigateBack, so both leave and reset state the
            // same way.
            cancelButton.setOnClickListener { navigateBack() }
            helpLink.setOakLinkClickListener { viewModel.openExternalBrowser() }
        }

        // Set attributes
        binding?.issuerSummaryText?.run {
            // Set value text.
            valueText = OakText(navArgs.issuer.name)
            // Set accessibility text.
            val accessibilityText = "${getString(R.string.ptr_einvoice_issuer_add_e_invoice_for)} ${navArgs.issuer.name}"
            // For an issuer named "Acme", the content description is the localized add-for label,
            // a space, then "Acme".
            setAccessibilityText(summary = this, contentDescription = accessibilityText)
        }

        // Once the bank has added the issuer, the issuers' home (where the search began) lists it when shown again.
        viewModel.addEInvoiceIssuerHashId.observe(viewLifecycleOwner) { id ->
            if (id != null && navArgs.entryPoint == EInvoiceEntryPoint.ISSUER_OVERVIEW) setRefreshResult("refreshCompanyList")
        }

        /*
         * Set fragment result listener.
         */
        setFragmentResultListener(
            requestKey = "dialogOpenIssuerLink",
        ) { _, _ ->
            viewModel.openExternalBrowser()
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the view isn't held while the fragment sits on the back stack
        // without one.
        binding = null
        super.onDestroyView()
    }
}
