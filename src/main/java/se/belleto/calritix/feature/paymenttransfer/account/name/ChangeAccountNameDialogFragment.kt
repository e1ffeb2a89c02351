/*
 * Shows a dialog that cannot be cancelled by back press or outside tap, in which the user edits or
 * resets a recipient's account name, and hands the actual work to
 * ChangeAccountNameDialogViewModel. The view binding exists only from onViewCreated to
 * onDestroyView, so setLoading and submit act only while the view is alive. Observers drive the
 * UI: loading disables the controls and shows the progress bar, any result ends loading, and a
 * true dismissal event posts an empty fragment result under "extraChangeAccountName" and closes
 * the dialog.
 */
package se.belleto.calritix.feature.paymenttransfer.account.name

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.paymenttransfer.account.name.viewmodel.ChangeAccountNameDialogViewModel
import se.belleto.calritix.feature.paymenttransfer.account.name.viewmodel.ChangeAccountNameOperation
import se.belleto.calritix.feature.paymenttransfer.databinding.DialogFragmentChangeAccountNameBinding

class ChangeAccountNameDialogFragment :
        AppCompatDialogFragment(R.layout.dialog_fragment_change_account_name), NetworkErrorDialogHost {

    /**
     * Scoped to this fragment and created through the default provider factory, so it survives
     * configuration changes with the fragment.
     */
    val viewModel: ChangeAccountNameDialogViewModel by viewModels { defaultViewModelProviderFactory }

    /**
     * Nullable because views exist only between onViewCreated and onDestroyView.
     */
    private var binding: DialogFragmentChangeAccountNameBinding? = null

    /**
     * Calls made while the view is destroyed do nothing, because the binding is null then.
     */
    fun setLoading(loading: Boolean) {
        binding?.run {
            changeRecipientCancelButton.isEnabled = !loading
            changeAccountNameLayout.isEnabled = !loading
            changeRecipientSaveButton.isEnabled = !loading
            changeAccountNameProgressbar.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    var isDismissible: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set in onCreate, before the dialog is built, or the style would not apply.
        setStyle(STYLE_NORMAL, R.style.ChangeAccountNameDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DialogFragmentChangeAccountNameBinding.bind(view)
        this.binding = binding

        // Falls back to an empty field when the view model has no recipient.
        binding.changeAccountNameEditText.setText(viewModel.recipient?.getName() ?: "")

        // This observer toggles the progress bar and disables the buttons and field while
        // loading.
        viewModel.loading.observe(viewLifecycleOwner, Observer { loading ->
            setLoading(loading)
        })

        binding.changeRecipientSaveButton.setOnClickListener {
            submit()
        }

        binding.changeRecipientCancelButton.setOnClickListener {
            dismiss()
        }

        binding.resetAccountNameButton.setOnClickListener {
            viewModel.resetAccountName()
        }

        // Any emitted result ends loading, so success or failure both re-enable the controls.
        viewModel.result.observe(viewLifecycleOwner, Observer {
            setLoading(false)
        })

        viewModel.dismissal.observe(viewLifecycleOwner, Observer {
            // Only a true content value that has not been handled yet closes the dialog.
            if (it.getContentIfNotHandled() == true) {
                // Listeners on this key get an empty bundle, so they learn only that the name
                // change finished.
                setFragmentResult("extraChangeAccountName", Bundle())
                dismiss()
            }
        })

        // The dialog then closes only through Cancel or a dismissal event.
        isCancelable = false
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed views are not kept alive.
        binding = null
        super.onDestroyView()
    }

    /**
     * Reads the typed name and sends it to the view model, unless the current operation is a
     * reset.
     */
    fun submit() {
        val binding = this.binding
        val newName = binding?.changeAccountNameEditText?.text.toString()

        val viewModel = this.viewModel

        // The operation decides what Save does; the reset button resets the name itself.
        if (viewModel.operation == ChangeAccountNameOperation.RESET_ACCOUNT_NAME) {
            viewModel.resetAccountName()
        } else {
            viewModel.changeAccountName(newName)
        }
    }

    companion object
}
