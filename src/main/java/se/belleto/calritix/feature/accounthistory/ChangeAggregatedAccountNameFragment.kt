/*
 * Modal screen for editing the own name of an aggregated account. The account id and current name
 * come from the fragment arguments. Input is checked for a leading space as it is typed.
 * Submitting passes restoreName, the id and the text to the view model. Two observers on the view
 * model's LiveData drive loading, error dialogs and dismissal. A dialog result sets restoreName to
 * true before submitting, and a retry request resubmits the same input.
 */
package se.belleto.calritix.feature.accounthistory

import android.content.Context
import android.text.Editable
import android.os.Bundle
import android.view.View

import androidx.activity.addCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.accounthistory.databinding.FragmentChangeAggregatedAccountNameBinding
import se.belleto.calritix.feature.accounthistory.service.AggregatedAccountViewModel
import se.belleto.calritix.general.util.AbstractTextWatcher

class ChangeAggregatedAccountNameFragment : AwesomeFragment() {

    val viewModel: AggregatedAccountViewModel by viewModels()
    var binding: FragmentChangeAggregatedAccountNameBinding? = null
    /**
     * Null until a restore is requested or state is restored; saved as false when null.
     */
    var restoreName: Boolean? = null
    /**
     * Both observers are the same class and are told apart only by their type constant, so each
     * LiveData must be paired with the matching one.
     */
    val dismissObserver = ChangeAggregatedAccountNameObserver(this, ObserverTypes.OBSERVER_DISMISS_TYPE)
    val viewStateObserver = ChangeAggregatedAccountNameObserver(this, ObserverTypes.OBSERVER_VIEW_TYPE)

    override val screenName = "se.belleto.calritix.feature.accounthistory.ChangeAggregatedAccountNameFragment"
    override val layoutResId: Int = R.layout.fragment_change_aggregated_account_name

    override val headerConfig = FocusedHeader.FocusedHeaderConfig(
        R.string.aggregated_account_own_name_label,
        false,
        true
    )

    override val isModal: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setListener(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on recreation; the saved flag restores whether the pending submit was a
        // restore.
        savedInstanceState?.let {
            restoreName = it.getBoolean(BUNDLE_RESTORE_NAME)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Reset together with the binding, so a new view starts without a restore request unless
        // saved state sets it again.
        restoreName = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null flag is stored as false.
        outState.putBoolean(BUNDLE_RESTORE_NAME, restoreName == true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds from the changeNameLayout child rather than the root view.
        binding = FragmentChangeAggregatedAccountNameBinding.bind(view.findViewById(R.id.changeNameLayout))

        // Scoped to the view lifecycle, so the back callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = ChangeNameBackPressedCallback(this))

        // Both observers stop with the view lifecycle, which keeps them from touching a nulled
        // binding.
        viewModel.accountNameUpdated.observe(viewLifecycleOwner, dismissObserver)
        viewModel.viewState.observe(viewLifecycleOwner, viewStateObserver)

        binding?.nameInputText?.addTextChangedListener(object : AbstractTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()

                // Only a leading space is an error: " Lön" shows the message, while "Lön " is
                // accepted; null or empty text counts as valid, because the null-safe call yields
                // null, not true.
                val isInvalid = text?.startsWith(" ") == true
                val errorMessage = if (isInvalid) {
                    getString(R.string.aggregated_account_own_name_error_leading_space_text)
                } else {
                    null
                }

                // Setting null clears an error shown earlier.
                binding?.nameInputLayout?.error = errorMessage
            }
        })

        // The three views each get their own ChangeAccountNameClickListener, told apart by the
        // integer 0, 1 or 2.
        binding?.restoreButton?.let { InstrumentationCallbacks.q(it, ChangeAccountNameClickListener(this, 0)) }
        binding?.saveButton?.let { InstrumentationCallbacks.q(it, ChangeAccountNameClickListener(this, 1)) }
        binding?.changeNameLayout?.let { InstrumentationCallbacks.q(it, ChangeAccountNameClickListener(this, 2)) }

        setFragmentResultListener(CHANGE_NAME_DIALOG_RESULT) { _, _ ->
            restoreName = true
            submitAccountName()
        }

        // The disclaimer is formatted with the name of the current session.
        binding?.disclaimerText?.text = getString(R.string.aggregated_account_own_name_disclaimer_text, sessionStore.currentSession().name)

        // A missing argument becomes an empty string, and in that case the field is left
        // untouched.
        val name = arguments?.getString(EXTRA_ACCOUNT_NAME).orEmpty()
        if (name.isNotEmpty()) {
            binding?.nameInputText?.setText(name)
        }
    }

    override fun onCancel() {
        // Hides the keyboard first, while the input view is still bound.
        hideKeyboard()
        dismiss()
    }

    override fun onFragmentResult(requestCode: Int, bundledData: Bundle) {
        super.onFragmentResult(requestCode, bundledData)

        when (requestCode) {
            // Only the retry code 200 is handled here; it resubmits whatever is currently in the
            // field.
            REQUEST_CODE_PUT_ACCOUNT_NAME_RETRY -> submitAccountName()
        }
    }

    fun submitAccountName() {
        // Does nothing without arguments. A missing id is sent as an empty string, and the text is
        // null if the view is gone.
        arguments?.let {
            val accountId = it.getString(EXTRA_ACCOUNT_ID).orEmpty()
            val inputText = binding?.nameInputText?.text?.toString()

            viewModel.updateAccountName(restoreName, accountId, inputText)
        }
    }

    fun hideKeyboard() {
        SoftwareKeyboardUtil.hideKeyboard(binding?.nameInputText)
    }

    companion object {
        const val CHANGE_NAME_DIALOG_RESULT = "dialogRestoreName"
        const val REQUEST_CODE_PUT_ACCOUNT_NAME_RETRY = 200

        private const val EXTRA_ACCOUNT_ID = "extraAccountId"
        private const val EXTRA_ACCOUNT_NAME = "extraAccountName"
        private const val BUNDLE_RESTORE_NAME = "savedRestoreName"
    }

    /**
     * The dismiss observer casts the host activity to this interface to report a successful
     * change.
     */
    interface ChangeAggregatedAccountNameListener {
        fun onAccountNameChanged()
    }
}
