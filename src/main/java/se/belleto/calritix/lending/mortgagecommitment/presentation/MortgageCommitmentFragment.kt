/*
 * Shows the active mortgage commitment screen through a scroll view adapter whose link and
 * document callbacks forward to the view model. The lead form link is the exception: it navigates
 * straight to the lead form fragment instead. Effects from the view model either open a web link
 * in the browser or show a long toast. On view creation the fragment sets the screen title and
 * starts a file download driven by the view model's download stream, and a retry asks that same
 * stream to retry.
 */
package se.belleto.calritix.lending.mortgagecommitment.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.filedownload.FileDownloadFragment
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.common.model.Document

internal class MortgageCommitmentFragment : BaseFragment<MortgageCommitmentState, MortgageCommitmentEffect, MortgageCommitmentViewModel>(), FileDownloadFragment{

    /**
     * The factory lambda runs only on first access to the view model, so the delegated nav args
     * declared below are read only then.
     */
    private val viewModelLazy = viewModels<MortgageCommitmentViewModel>(
        factoryProducer = { MortgageCommitmentViewModel.Factory(navArgsLazy) }
    )
    private val navArgsLazy by navArgs<MortgageCommitmentFragmentArgs>()

    override val viewModel: MortgageCommitmentViewModel
        get() = viewModelLazy.value

    /**
     * Callbacks are passed by position, so their order decides which constructor parameter each
     * one binds to.
     */
    private val scrollViewAdapter = MortgageCommitmentAdapter(
        this::onMortgageDeedLinkClick,
        this::onBuyingAccommodationLinkClick,
        this::onApplyForMortgageLinkClick,
        this::onLastLinkClick,
        ::onFbLeadFormClick,
        this::onDocumentClick
    )

    override fun getAdapter() = scrollViewAdapter

    override fun handleEffect(effect: MortgageCommitmentEffect) {
        when (effect) {
            is MortgageCommitmentEffect.OpenWeblink -> WebBrowserUtil.openWebBrowser(effect.url, requireActivity())
            is MortgageCommitmentEffect.Failed -> Toast.makeText(requireContext(), effect.message ?: getString(R.string.active_mortgage_commitment_error), Toast.LENGTH_LONG).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.loan_overview_active_mortgage_commitment_item))
        // The download stream comes from the same view model instance that the viewModel getter
        // returns.
        startFileDownload(this, viewModelLazy.value.fileDownloadStream, parentFragmentManager)
    }

    override fun retryDownload() {
        // Called through FileDownloadFragment to re-run the download on the view model's stream.
        viewModel.fileDownloadStream.retry()
    }

    private fun onDocumentClick(document: Document) {
        viewModel.onDocumentClick(document)
    }

    private fun onMortgageDeedLinkClick() {
        viewModel.onMortgageDeedLinkClick()
    }

    private fun onBuyingAccommodationLinkClick() {
        viewModel.onBuyingAccommodationLinkClick()
    }

    private fun onApplyForMortgageLinkClick() {
        viewModel.onApplyForMortgageLinkClick()
    }

    private fun onLastLinkClick() {
        viewModel.onLastLinkClick()
    }

    private fun onFbLeadFormClick() {
        // This link skips the view model and navigates directly by action id.
        navigate(ActionOnlyNavDirections(R.id.toFbLeadsFormFragment))
    }

}
