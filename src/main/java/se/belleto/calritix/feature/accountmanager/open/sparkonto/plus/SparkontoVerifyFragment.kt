/*
 * Shows the verify step as one Groupie section in a recycler view, fed by a SparkontoPlusViewModel
 * scoped to the nav_graph_open_sparkonto_plus graph. Clicks in the section come back through
 * onAction, which opens a fetched document in the external-app dialog or forwards approve and
 * cancel. Three flows of the view model drive the screen: the approval state redraws the checkbox,
 * a sign link starts signing, and a register response shows the done dialog. Every collector runs
 * in the view's lifecycle scope, so each stops with the view.
 */
package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent
import se.belleto.calritix.feature.accountmanager.common.OpenAccountConfirmationView
import se.belleto.calritix.feature.accountmanager.common.onDialogExternalAppNavigationRequest
import se.belleto.calritix.feature.accountmanager.common.showExternalAppDialog
import se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.section.SparkontoAction
import se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.section.SparkontoVerifySection
import se.belleto.calritix.feature.accountmanager.open.sparkonto.plus.viewmodel.SparkontoPlusViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * The verify step of opening a Sparkonto Plus: the account, its interest and documents, the approval of
 * its terms; approve registers the opening at the bank and signs it, cancel leaves the flow.
 */
class SparkontoVerifyFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment, OpenAccountConfirmationView {

    private val navArgs: SparkontoVerifyFragmentArgs by navArgs()

    /**
     * Tied to the graph's back stack entry, so any screen of that graph asking the same way gets
     * this instance and what it has chosen.
     */
    private val viewModel: SparkontoPlusViewModel by navGraphViewModels(R.id.nav_graph_open_sparkonto_plus)

    /**
     * Set only between onViewCreated and onDestroyView; outside that window setProgressVisible
     * does nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires. Only the
     * result code is passed on, and the view model decides what it means.
     */
    private val signLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onSigned(it.resultCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }
        binding.toolbar.setupToolbar(OakText(R.string.ptr_open_account)) { findNavController().navigateUp() }

        // The section reports clicks untyped, so each one is cast to SparkontoAction here. The
        // navigation argument supplies the product and the account's name.
        val section = SparkontoVerifySection(requireContext(), navArgs.sparkontoPlusInfo) { onAction(it as SparkontoAction) }
        val adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }
        observeViewState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.applyWindowInsets()

        // A change in either flow redraws the approval with both values. Toggling the checkbox
        // writes the choice back into termsAccepted, which this combine reads.
        viewModel.termsAccepted.combine(viewModel.showTermsError) { accepted, error -> accepted to error }
            .onEach { (accepted, error) -> section.showApproval(accepted, error) { viewModel.termsAccepted.value = it } }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // Each link the view model emits starts a signing activity, and its result returns through
        // signLauncher.
        viewModel.signLink.onEach { link ->
            signLauncher.launch(SigningNavigation.createIntent(requireContext(), SigningInitiationArgs.TdeArgs(link)))
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.registerAccountResponse.onEach { response ->
            trackEvent(1)
            // The dialog's text is built from the new account's name and fully formatted number.
            showDoneDialog(
                this,
                OakText(getString(R.string.ptr_create_account_success_message, response.account?.name, response.account?.fullyFormattedNumber)),
                false
            )
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // onAction reads the documents at click time, so until they arrive the document actions do
        // nothing.
        viewModel.loadDocuments()

        // The external-app dialog's answer arrives under this key and is handed on.
        setFragmentResultListener("dialogExternalAppNavigation") { _, bundle -> onDialogExternalAppNavigationRequest(bundle) }
    }

    private fun onAction(action: SparkontoAction) {
        val documents = viewModel.documents.value
        when (action) {
            SparkontoAction.OpenMandatoryAgreement -> documents?.mandatoryAgreement?.let(::showExternalAppDialog)
            SparkontoAction.OpenPreContractInformation -> documents?.preContractInformation?.let(::showExternalAppDialog)
            SparkontoAction.OpenInformationToDepositors -> documents?.informationToDepositors?.let(::showExternalAppDialog)
            SparkontoAction.OpenTerms -> documents?.terms?.let(::showExternalAppDialog)
            // The name given on the name step travels in the arguments and goes with the approval.
            SparkontoAction.VerifyApprove -> viewModel.approve(navArgs.sparkontoPlusInfo.accountName)
            SparkontoAction.VerifyCancel -> OpenAccountConfirmationView.showAccountManagerAndFinish(this)
        }
    }

    /** The bank's refusal of the opening is shown with its reason; no answer at all offers a retry. */
    override fun showErrorState(viewState: ManagedViewState.Error, section: com.xwray.groupie.Section?, fragmentManager: androidx.fragment.app.FragmentManager?) {
        setProgressVisible(false)
        // showDialog selects the network error dialog. If no fragment manager is passed, nothing
        // is shown.
        if (viewState.showDialog) {
            fragmentManager?.let { showNetworkErrorDialog(it) }
        } else {
            // A general failure message is used when the state has none. The dialog sits on the
            // child fragment manager under its own tag.
            AlertDialogFragment.newInstance(
                title = null,
                message = OakText(viewState.errorMessage ?: getString(R.string.ptr_sparkonto_plus_open_account_failed_message)),
                positiveButtonText = OakText(R.string.generic_ok)
            ).show(childFragmentManager, "SparkontoPlusRefused")
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released here so the fragment holds no views once its view is destroyed.
        binding = null
    }
}
