package se.belleto.calritix.feature.insurance.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController

/**
 * Makes the view models of an insurance screen: [InsuranceCommonViewModel] opening pages from [fragment]'s
 * navigation, the others as the fragment's own factory makes them.
 */
class InsuranceCommonViewModelFactory(private val fragment: Fragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        if (modelClass == InsuranceCommonViewModel::class.java) {
            InsuranceCommonViewModel { directions -> fragment.findNavController().navigate(directions) } as T
        } else {
            fragment.defaultViewModelProviderFactory.create(modelClass, extras)
        }
}
