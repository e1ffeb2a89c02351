package se.belleto.calritix.lending.carloan.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import se.belleto.calritix.common.mvvm.BaseFragment

/** A car loan of "Mina lån": its agreement number and the partner's text (the partner keeps the loan's details). */
class CarLoanFragment : BaseFragment<CarLoanState, Nothing, CarLoanViewModel>() {

    private val navArgs = navArgs<CarLoanFragmentArgs>()

    override val viewModel by viewModels<CarLoanViewModel> {
        viewModelFactory { initializer { CarLoanViewModel(navArgs.value.loan) } }
    }

    private val adapter = CarLoanAdapter()

    override fun getAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(navArgs.value.loan.name.orEmpty())
        // The page is the loan it was opened with: nothing to reload.
        binding?.swipeRefresh?.isEnabled = false
    }
}
