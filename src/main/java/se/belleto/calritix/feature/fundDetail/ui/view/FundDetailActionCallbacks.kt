/*
 * Turns a FundDetailFragment into small callbacks for its UI. Loading changes and exposure-chip
 * picks are wrapped as FundDetailAction values and sent to fundDetailViewModel.onAction. Alerts,
 * PDFs and snackbars are handled on the fragment itself. openPdf passes setLoading to the PDF
 * helper, so the helper's loading state flows back through the view model.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.fundDetail.ui.view.helper.openPdfFromUrl
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundDetailAction
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.styleSnackbar

fun (FundDetailFragment).setLoading(): (Boolean) -> Unit = { loading: Boolean ->
    fundDetailViewModel.onAction(FundDetailAction.SetLoading(loading))
}

fun (FundDetailFragment).showAlert(): (String) -> Unit = { message ->
    AlertDialogFragment.newInstance(
        null,
        OakText(message),
        OakText(R.string.generic_ok)
    ).show(parentFragmentManager)
}

fun (FundDetailFragment).openPdf(): (String) -> Unit = { url: String ->
    if (url.isNotEmpty()) {
        openPdfFromUrl(this, url, setLoading())
    }
}

fun (FundDetailFragment).showSnackbar(): (Int) -> Unit = { stringRes ->
    view?.run {
        styleSnackbar(
            Snackbar.make(
                this,
                resources.getText(stringRes),
                Snackbar.LENGTH_SHORT
            )
        )
    }
}

fun (FundDetailFragment).setSelectedExposureChip(): (Int) -> Unit = { position: Int ->
    fundDetailViewModel.onAction(FundDetailAction.SetSelectedExposureChip(position))
}
