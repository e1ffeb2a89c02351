package se.belleto.calritix.feature.insurance.activity.signup.life

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the life sign-up's view models of [modelClass], each with no arguments, for [fragment]'s steps. */
class ViewModelFactory(
    @Suppress("unused") private val fragment: Fragment,
    private val modelClass: Class<out ViewModel>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = this.modelClass.getDeclaredConstructor().newInstance() as T
}
