/*
 * Runs a two-step signup screen where the user enters a mobile number, has it verified by the view
 * model, and then enters an SMS code. Button clicks go through onClick, which hides the keyboard,
 * clears old errors, rejects empty input locally and then calls the view model. LiveData observers
 * push results back into the view, put field errors on the input layouts and navigate on to
 * settings once the code check succeeds. apiCallInProgress records the last request sent so that
 * onRetry can repeat it. The binding exists only between onViewCreated and onDestroyView, and step
 * two is restored whenever the view model's saved state holds an SMS verification link.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.swish.databinding.FragmentNewSwishRegistrationBinding
import se.belleto.calritix.feature.swish.onboarding.viewmodel.NewSwishRegistrationViewModel
import se.belleto.calritix.feature.swish.utils.SwishErrorField
import se.belleto.calritix.feature.swish.viewmodel.SwishViewModel
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.clearError

class NewSwishRegistrationFragment : Fragment(R.layout.fragment_new_swish_registration), ManagedFragment, View.OnClickListener {

    /**
     * Scoped to the activity, so the mobile number written here can be read by other fragments of
     * the same activity.
     */
    private val sharedViewModel: SwishViewModel by activityViewModels()
    val viewModel: NewSwishRegistrationViewModel by viewModels {
        viewModelFactory {
            // The initializer invokes a NewSwishRegistrationCallback built with this fragment and
            // 3, then casts the result; the cast throws at creation if the result is of another
            // type.
            initializer { NewSwishRegistrationCallback(this@NewSwishRegistrationFragment, 3)(this) as NewSwishRegistrationViewModel }
        }
    }

    /**
     * Nullable because views exist only between onViewCreated and onDestroyView; later callbacks
     * reach it through ?. or let.
     */
    var binding: FragmentNewSwishRegistrationBinding? = null

    /**
     * Taken from the shared signup response or restored from the saved bundle; the dialog result
     * handler hands it to the view model to enter step two.
     */
    var mobileNumberVerificationLink: Link? = null
    /**
     * Read by onRetry to decide which request to repeat; NONE means a retry does nothing.
     */
    var apiCallInProgress: APICallInProgress = APICallInProgress.NONE

    override fun onClick(v: View?) {
        binding?.let { binding ->
            view?.let { SoftwareKeyboardUtil.hideKeyboard(it) }

            // Clears both field errors and hides the banner, so a new attempt never shows a
            // message left over from the previous one.
            binding.clearErrors()

            when (v?.id) {
                binding.sendVerificationPrimaryButton.id,
                binding.sendVerificationSecondaryButton.id -> {
                    // Set before the empty check, so a click with an empty number still makes
                    // mobile verification the retry target.
                    apiCallInProgress = APICallInProgress.MOBILE_VERIFICATION

                    val textField: AppCompatEditText = binding.mobileNumberEditText
                    val textInputLayout: TextInputLayout = binding.mobileNumberTextLayout
                    val mobileNumber: String = textField.text.toString()

                    // Only an empty string is rejected here; unlike the SMS code, the number is
                    // not trimmed, so whitespace reaches the view model.
                    if (mobileNumber.isEmpty()) {
                        textInputLayout.error = getString(R.string.ptr_swish_verify_mobilenumber_error_empty)
                        textInputLayout.requestAccessibilityFocus()
                        return
                    }

                    textInputLayout.clearError()

                    sharedViewModel.mobileNumber = mobileNumber
                    // Kept in both the shared view model and its saved state under
                    // "SavedMobileNumber" before the request starts.
                    sharedViewModel.savedState.save(mobileNumber, "SavedMobileNumber")

                    viewModel.verifyMobileNumber(mobileNumber)
                }
                binding.continueVerificationButton.id -> {
                    onSmsVerificationCodePrimaryButtonPressed(binding)
                }
            }
        }
    }

    private fun FragmentNewSwishRegistrationBinding.clearErrors() {
        mobileNumberTextLayout.clearError()
        smsVerificationCodeLayout.clearError()
        oakErrorBanner.visibility = View.GONE
    }

    /**
     * showSoftInput is called only when the view accepts focus, with no flags.
     */
    private fun View.showKeyboard() {
        if (requestFocus()) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(this, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentNewSwishRegistrationBinding.bind(view)

        // bind has just assigned binding, so it is non-null at this point.
        binding!!.toolbar.setupToolbar(OakText(R.string.ptr_swish_order_swish), ::navigateBack)

        // The signup response wins; if the response, its links or the link itself is null, the
        // value saved by onSaveInstanceState is used, and on a first start with no response it
        // stays null.
        mobileNumberVerificationLink = sharedViewModel.signupResponse?.links?.mobileNumberVerificationLink()
            ?: savedInstanceState?.let {
                // API 33 and later use the typed getParcelable; older versions fall back to the
                // deprecated untyped call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("SavedMobileNumberVerificationLink", Link::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Link>("SavedMobileNumberVerificationLink")
                }
            }

        // A saved SMS verification link means step two was already reached, so the code field is
        // shown; otherwise the keyboard opens on the number field.
        if (viewModel.savedState.get<Link>("SavedSmsVerificationLink") != null) {
            binding?.let {
                showStep(it, SwishOnboardingStep.TWO)
            }
        } else {
            binding?.mobileNumberEditText?.showKeyboard()
        }

        // All three buttons share this fragment as listener; onClick tells them apart by view id.
        binding?.apply {
            sendVerificationPrimaryButton.setOnClickListener(this@NewSwishRegistrationFragment)
            sendVerificationSecondaryButton.setOnClickListener(this@NewSwishRegistrationFragment)
            continueVerificationButton.setOnClickListener(this@NewSwishRegistrationFragment)
        }

        // Each emitted value is passed to a NewSwishRegistrationCallback built with this fragment
        // and 2.
        viewModel.viewState.observe(viewLifecycleOwner) { NewSwishRegistrationCallback(this, 2)(it) }

        // Each emitted value is passed to a NewSwishRegistrationCallback built with this fragment
        // and 0.
        viewModel.mobileNumberValidation.observe(viewLifecycleOwner) { NewSwishRegistrationCallback(this, 0)(it) }

        // Only a Success result navigates, carrying its signupLink; other results are ignored
        // here.
        viewModel.verifyCodeResult.observe(viewLifecycleOwner) { state ->
            if (state is NewSwishRegistrationVerifyCodeResult.Success) {
                NavHostFragment.findNavController(this)
                    .navigate(NewSwishRegistrationFragmentDirections.ToNewSwishSettingsFragment(state.signupLink))
            }
        }

        // Each error key is looked up among the field error adapters; keys with no matching field
        // are skipped.
        viewModel.fieldErrors.observe(viewLifecycleOwner) { fieldErrors ->
            fieldErrors.forEach { error ->
                getFieldErrorAdapters()[error.key]?.error = error.value
            }
        }

        // When the dialog reports back, the known link is saved and step two is shown; if
        // mobileNumberVerificationLink is null nothing happens.
        setFragmentResultListener("DialogSmsVerification") { key, _ ->
            if (key == "DialogSmsVerification") {
                mobileNumberVerificationLink?.let { smsVerificationLink ->
                    viewModel.saveSmsVerificationLink(smsVerificationLink)
                    binding?.let {
                        showStep(it, SwishOnboardingStep.TWO)
                    }
                }
            }
        }

        binding?.let { binding ->
            binding.mobileNumberEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    //Does nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    //Does nothing
                }

                // Only the colours change: the disabled colour for empty text, white otherwise;
                // the button stays clickable and onClick handles the empty case.
                override fun afterTextChanged(s: Editable?) {
                    binding.sendVerificationPrimaryButton.apply {
                        setTextColor(
                            resources.getColor(
                                if (s.isNullOrEmpty()) {
                                    R.color.oak_button_text_selector_disabled
                                } else {
                                    R.color.white
                                }, null)
                        )
                        setIconTint(
                            ResourcesCompat.getColorStateList(
                                resources,
                                if (s.isNullOrEmpty()) {
                                    R.color.oak_button_text_selector_disabled
                                } else {
                                    R.color.white
                                }, null
                            )
                        )
                    }
                }

            })

            // The same colour rule applied to the continue button, driven by the SMS code field.
            binding.smsVerificationCodeText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    //Does nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    //Does nothing
                }

                override fun afterTextChanged(s: Editable?) {
                    binding.continueVerificationButton.apply {
                        setTextColor(resources.getColor(if (s.isNullOrEmpty())
                            R.color.oak_button_text_selector_disabled else R.color.white, null))
                        setIconTint(ResourcesCompat.getColorStateList(resources,
                            if (s.isNullOrEmpty()) R.color.oak_button_text_selector_disabled else R.color.white, null))
                    }
                }

            })
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Lets onViewCreated recover the link after recreation when the shared view model has no
     * signup response.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("SavedMobileNumberVerificationLink", mobileNumberVerificationLink)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so no view is touched after the view hierarchy is destroyed.
        binding = null
    }

    /**
     * Maps each error field name to an adapter over its input layout; with no view, an empty map
     * means field errors are dropped.
     */
    fun getFieldErrorAdapters(): Map<String, TextInputLayoutOakErrorViewAdapter> {
        return binding?.let {
            mapOf(
                SwishErrorField.MOBILE_PHONE_NUMBER.fieldName to TextInputLayoutOakErrorViewAdapter(it.mobileNumberTextLayout),
                SwishErrorField.SMS_VERIFICATION.fieldName to TextInputLayoutOakErrorViewAdapter(it.smsVerificationCodeLayout)
            )
        } ?: mapOf()
    }

    /** Reads [message] out to a screen reader; the banner shows the bank's errors. */
    fun showErrorMessage(message: String?) {
        // Nothing is announced when the message is null or the view is gone.
        message?.let { view?.announceForAccessibility(it) }
    }

    override fun navigateBack() {
        NavHostFragment
            .findNavController(this)
            .navigateUp()
    }

    override fun setLoading(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * Repeats the last request with the field text as it is now, without the empty check and, for
     * the SMS code, without the trimming done on a click.
     */
    override fun onRetry() {
        if (apiCallInProgress == APICallInProgress.MOBILE_VERIFICATION) {
            viewModel.verifyMobileNumber(binding?.mobileNumberEditText?.text.toString())
        } else if (apiCallInProgress == APICallInProgress.SMS_VERIFICATION) {
            viewModel.verifySmsVerificationCode(binding?.smsVerificationCodeText?.text.toString())
        }
    }

    private fun onSmsVerificationCodePrimaryButtonPressed(binding: FragmentNewSwishRegistrationBinding) {
        val textField: AppCompatEditText = binding.smsVerificationCodeText
        val textInputLayout: TextInputLayout = binding.smsVerificationCodeLayout
        // Trimmed, so a code of only spaces counts as empty.
        val smsVerificationCode = textField.text?.trim().toString()

        if (smsVerificationCode.isEmpty()) {
            textInputLayout.error = getString(R.string.ptr_swish_sms_verification_code_empty_error)
            textInputLayout.requestAccessibilityFocus()
            return
        }

        // Set only after validation passes, unlike the mobile path.
        apiCallInProgress = APICallInProgress.SMS_VERIFICATION

        viewModel.verifySmsVerificationCode(smsVerificationCode)
    }

    fun showStep(binding: FragmentNewSwishRegistrationBinding, step: SwishOnboardingStep) {
        when (step) {
            SwishOnboardingStep.ONE -> {
                binding.sendVerificationPrimaryButton.visibility = View.VISIBLE
                binding.sendVerificationSecondaryButton.visibility = View.GONE
                binding.smsVerificationCodeTitle.visibility = View.GONE
                binding.smsVerificationCodeLayout.visibility = View.GONE
                binding.continueVerificationButton.visibility = View.GONE
            }
            SwishOnboardingStep.TWO -> {
                // Step two swaps the primary send button for the secondary one, so the number can
                // still be resent beside the code field.
                binding.sendVerificationPrimaryButton.visibility = View.GONE
                binding.sendVerificationSecondaryButton.visibility = View.VISIBLE
                binding.smsVerificationCodeTitle.visibility = View.VISIBLE
                binding.smsVerificationCodeLayout.visibility = View.VISIBLE
                binding.continueVerificationButton.visibility = View.VISIBLE

                // The keyboard request runs 100 ms later on the main thread, after the code field
                // has been made visible above; it does nothing if the field cannot take focus.
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.smsVerificationCodeText.showKeyboard()
                }, 100L)
            }
        }
    }
}
