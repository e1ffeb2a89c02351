package se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The view model factory of screens whose view models take no arguments (PostLoginActivity); as a
 * `factoryProducer` it is made with the [index] of the screen that asks (23: the payment overview).
 */
class ViewModelFactoryProvider(private val index: Int = 0) : ViewModelProvider.Factory, () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = this

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
