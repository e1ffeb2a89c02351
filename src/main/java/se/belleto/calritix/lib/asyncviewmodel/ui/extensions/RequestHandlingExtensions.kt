package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.generalErrors
import se.belleto.calritix.savingsinvestments.extensions.showInfoDialog
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText

/** Runs [onAnswered] each time one of [operations] answers; [loadingView] shows while the screen's model works. */
fun Fragment.handleLoading(operations: List<AsyncRequestLiveData<*>>?, onAnswered: (() -> Unit)?, loadingView: View?) {
    operations?.forEach { operation ->
        operation.observe(viewLifecycleOwner) { if (it != null) onAnswered?.invoke() }
    }
}

/** Shows the general errors of [operations] (a refusal that names no field) in a dialog. */
fun Fragment.handleErrors(operations: List<AsyncRequestLiveData<*>>?) {
    operations?.forEach { operation ->
        operation.observe(viewLifecycleOwner) {
            val error = listOf(operation).generalErrors().firstOrNull() ?: return@observe
            context?.showInfoDialog(text = OakText(error.message().orEmpty()))
        }
    }
}

/** Shows that [model]'s requests are under way. */
fun Fragment.handleViewModelErrors(model: AsyncRetroFitViewModel?) = bindLoadingIndicator(model)

/** The button takes no taps while [loading]. */
fun OakButton.bindLoading(loading: LiveData<Boolean>?) {
    val owner = findViewTreeLifecycleOwner() ?: return
    loading?.observe(owner) { if (it == true) changeToLoadingState() else revertFromLoadingState() }
}
