package se.belleto.calritix.feature.insurance.extensions

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.StateFlow
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionData

/**
 * A view model shared by the steps of the sign-up the fragment is in:
 * scoped to the sign-up's graph ([getNavGraphForDestination]), made by [factoryProducer].
 */
inline fun <reified VM : ViewModel> Fragment.insuranceNavGraphViewModels(
    noinline factoryProducer: () -> ViewModelProvider.Factory
): Lazy<VM> = createViewModelLazy(VM::class, { signUpGraphViewModelStore() }, factoryProducer = factoryProducer)

/** The view models of the sign-up graph the fragment is in. */
fun Fragment.signUpGraphViewModelStore(): ViewModelStore =
    findNavController().run { getBackStackEntry(getNavGraphForDestination()).viewModelStore }

/** Hands each value of [flow] to [action] while [owner] lives. */
fun <T> observeStateFlow(owner: LifecycleOwner, action: (T) -> Unit, flow: StateFlow<T>) =
    owner.observeFlow(flow, action)

/**
 * Tells under the list that the step could not go on: the bank's refusal of [viewState], else that the price is not
 * there yet; its action "Försök igen" runs [retry].
 */
fun showErrorOrRetry(recyclerView: RecyclerView, viewState: ManagedViewState.Error?, retry: () -> Unit) {
    val message = viewState?.errorMessage ?: recyclerView.context.getString(R.string.p13_child_price_missing)
    Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
        .setAction(R.string.p13_child_try_again) { retry() }
        .show()
}

/**
 * Joins a need step's yes/no question to its answer [data]: the buttons [yesId] and [noId] choose, and the buttons and
 * the error [errorId] show what [data] holds.
 */
fun Fragment.bindQuestion(view: View, data: RadioButtonSectionData<YesNoRadioButtonValue>, yesId: Int, noId: Int, errorId: Int) {
    val yes = view.findViewById<CompoundButton>(yesId)
    val no = view.findViewById<CompoundButton>(noId)
    val error = view.findViewById<TextView>(errorId)
    yes.setOnClickListener { data.select(YesNoRadioButtonValue.YES()) }
    no.setOnClickListener { data.select(YesNoRadioButtonValue.NO()) }
    data.state.observe(viewLifecycleOwner) {
        yes.isChecked = it.selectedValue is YesNoRadioButtonValue.YES
        no.isChecked = it.selectedValue is YesNoRadioButtonValue.NO
        error.isVisible = it.error != null
        error.text = it.error
    }
}
