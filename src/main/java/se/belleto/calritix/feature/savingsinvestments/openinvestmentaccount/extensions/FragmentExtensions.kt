/*
 * Fragment helpers for the open-account screens: they bind the debit account picker to the flow's
 * LiveData and click handling, confirm before opening an external link, and copy the typed account
 * name into the flow logic.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions

import android.content.Context
import androidx.core.widget.doAfterTextChanged

import androidx.fragment.app.Fragment

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import actions.OpenUrlAction
import listeners.DebitAccountPickerClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.EnterDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.savingsinvestments.extensions.showInfoDialog
import se.belleto.calritix.ui.picker.OakPicker
import com.google.android.material.textfield.TextInputEditText
import se.belleto.calritix.ui.utils.OakText

internal fun EnterDetailsFragment.bindDebitAccountPicker(
    cache: RequestCache?,
    logic: OpenAccountLogic?
) {
    val picker = view?.findViewById<OakPicker>(
        R.id.oiaIskAccountDebitAccountPicker
    )

    // stepState drives the shown account (mode 0) and responseData drives the empty-field error
    // (mode 1). Both observers are tied to viewLifecycleOwner, so this must run while the view
    // exists, and a null logic observes nothing.
    logic?.stepState?.observe(viewLifecycleOwner, OakPickerBinding(picker, 0))
    logic?.responseData?.observe(viewLifecycleOwner, OakPickerBinding(picker, 1))

    if (picker != null) {
        InstrumentationCallbacks.setOnClickListenerCalled(
            picker,
            DebitAccountPickerClickListener(7, this, cache, logic, picker)
        )
    }
}

internal fun Fragment.openExternalLink(
    external: String
) {
    // The link is resolved against the current session's base URL before the dialog opens, and
    // only the positive action opens it.
    val url = sessionStore.current().navigateBaseUrl(external)
    val dialogContext: Context? = context
    // A fragment without a context shows no dialog and opens nothing.
    if (dialogContext != null) {
        dialogContext.showInfoDialog(
            OakText(R.string.open_link_dialog_title),
            OakText(R.string.sni_generic_external_link_dialog_text),
            positiveOnClose = OpenUrlAction(this, url),
            negText = OakText(R.string.generic_cancel)
        )
    }
}

/** Keeps the name the customer types for the new account in [logic]; a new name clears the name error. */
internal fun handleNameInput(fragment: EnterDetailsFragment, logic: OpenAccountLogic?) {
    // No listener is attached when the view or the name field is missing.
    fragment.view?.findViewById<TextInputEditText>(R.id.iskNameInput)?.doAfterTextChanged { text ->
        logic?.accountName = text?.toString()
        logic?.title?.value = text?.toString()
        logic?.error?.value = null
    }
}
