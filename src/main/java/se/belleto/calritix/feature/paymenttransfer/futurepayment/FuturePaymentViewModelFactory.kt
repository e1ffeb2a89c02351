package se.belleto.calritix.feature.paymenttransfer.futurepayment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.MonthsOverviewViewModel

/** Makes the view models of the upcoming payments' screens for [fragment]. */
class FuturePaymentViewModelFactory(private val fragment: MonthsOverviewFragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MonthsOverviewViewModel() as T
}
