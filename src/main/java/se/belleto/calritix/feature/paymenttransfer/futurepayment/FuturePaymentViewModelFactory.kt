package se.belleto.calritix.feature.paymenttransfer.futurepayment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentDetailsViewModel
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.MonthsOverviewViewModel

/**
 * Makes the view models of the upcoming payments' screens for [fragment]: the months overview's, or the details of
 * the payment [idToSearch] ([role] as the list names it).
 */
class FuturePaymentViewModelFactory(
    private val fragment: Fragment,
    private val idToSearch: String? = null,
    private val role: String? = null,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (fragment) {
        is FuturePaymentDetailsFragment -> FuturePaymentDetailsViewModel(requireNotNull(idToSearch), role)
        else -> MonthsOverviewViewModel()
    } as T
}
