package se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The view model factory of screens whose view models take no arguments (PostLoginActivity). */
class ViewModelFactoryProvider : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
