package se.belleto.calritix.feature.fundTrade.ui.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.Flow
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.FundInformationAdapterState
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.FundInformationViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.trading.CostAndChargesHelpFragment
import se.belleto.calritix.savingsinvestments.ui.adapter.FundInformationAdapter
import se.belleto.calritix.savingsinvestments.ui.model.FundUrlUiData

/** The bank's loading, answer and errors shown as the fund information's state. */
fun FundInformationFragment.setupObservers(
    lifecycleOwner: LifecycleOwner,
    adapter: FundInformationAdapter,
    viewModel: FundInformationViewModel,
    fragmentManager: FragmentManager,
) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)

/** Fills the adapter with the funds' information and costs once the bank has given them. */
suspend fun collectAdapterState(flow: Flow<FundInformationAdapterState?>, adapter: FundInformationAdapter) {
    flow.collect { state -> state?.let { adapter.setFundInformation(it.costAndCharges, it.fundsInformation) } }
}

/** A fund's document ([FundUrlUiData]) opened where the phone reads it. */
fun FundInformationFragment.onOpenPdfWithUrlClick(document: Any?) {
    (document as? FundUrlUiData)?.let { openPdf(it.url) }
}

/** A fund's costs and charges as a document: the one the bank names for the fund ([fundId]). */
fun FundInformationFragment.onOpenPdfClick(fundId: Any?) {
    costsDocumentUrl(fundId as? String)?.let { openPdf(it) }
}

/** "Begrepp och förklaringar": what the costs and charges are. */
fun FundInformationFragment.onGlossaryClick(link: Any?) {
    CostAndChargesHelpFragment().show(childFragmentManager, null)
}

/** The toolbar's arrow: back to where the information was opened. */
fun FundInformationFragment.onBackClick() {
    findNavController().popBackStack()
}

private fun FundInformationFragment.openPdf(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        showNoPdfReaderDialog()
    }
}

private fun FundInformationFragment.costsDocumentUrl(fundId: String?): String? = viewModel.costsDocumentUrl(fundId)
