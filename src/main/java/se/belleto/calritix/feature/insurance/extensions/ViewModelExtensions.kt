package se.belleto.calritix.feature.insurance.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R

/** A view model shared by the screens of the insurance navigation graph. */
inline fun <reified VM : ViewModel> Fragment.insuranceNavGraphViewModels(): Lazy<VM> =
    navGraphViewModels<VM>(R.id.insuranceOverviewNavigation)

/** The factory of the insurance screens' own view models: they take no arguments. */
fun Fragment.insuranceViewModelFactory(): ViewModelProvider.Factory = defaultViewModelProviderFactory
