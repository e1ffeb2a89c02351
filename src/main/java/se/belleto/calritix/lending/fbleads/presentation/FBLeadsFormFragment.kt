/*
 * Hosts the lead form. It inflates the view binding and wires each input, radio button, checkbox
 * and button to an FBLeadsFormIntent sent to FBLeadsFormViewModel. For the life of the view it
 * collects the view model's state, which goes to renderFormState, and its effects, which go to
 * handleEffect. Both read the binding held here. The binding is set in onCreateView and cleared in
 * onDestroyView, so it is null outside the view lifecycle and every use guards against that. The
 * result launcher is a property initializer so it is registered before the fragment starts.
 */
package se.belleto.calritix.lending.fbleads.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentFbLeadsFormBinding
import se.belleto.calritix.lending.util.extensions.navControllerOrNull
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

public class FBLeadsFormFragment : Fragment(R.layout.fragment_fb_leads_form), FieldErrorFocusHandler {

    /**
     * Nullable because the binding exists only between onCreateView and onDestroyView.
     */
    internal var binding: FragmentFbLeadsFormBinding? = null
    /**
     * Built on first access through a ViewModelProvider scoped to this fragment, so the same
     * instance survives configuration changes.
     */
    internal val viewModel: FBLeadsFormViewModel by lazy {
        ViewModelProvider(this)[FBLeadsFormViewModel::class.java]
    }

    /**
     * The activity result itself is ignored. Only the fact of coming back is reported.
     */
    internal val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onIntent(FBLeadsFormIntent.ExternalLinkReturned)
    }

    // Scrolls the field into view first, then moves focus to its error once scrolling has settled.
    fun focusSpecificError(oakErrorMessage: OakErrorMessage?, view: View?) {
        // Without a binding there is nothing to scroll, so the call does nothing.
        val scrollView: NestedScrollView = binding?.scrollView ?: return
        // Posting defers the scroll past pending layout. It scrolls to view.top, which is the
        // view's offset within its own parent.
        scrollView.post { view?.let { scrollView.scrollTo(0, it.top) } }
        // The error message and the view are null-checked separately. A null view still gets its
        // error announced, and a null message still gets the view focused.
        binding?.scrollView?.postDelayed({
            oakErrorMessage?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            view?.requestFocus()
        }, 300)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        val binding = FragmentFbLeadsFormBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar's back action pops the back stack directly, while the system back button
        // goes through the view model.
        binding?.let { toolbarBinding ->
            toolbarBinding.toolbar.setupToolbar(
                OakText(R.string.fb_leads_title)
            ) { navControllerOrNull()?.popBackStack() }
        }

        // Bound to viewLifecycleOwner, so the callback is removed with the view. Because it is
        // enabled from the start, it takes every system back press and sends BackClicked. Whether
        // the screen closes then depends on the effect the view model emits.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onIntent(FBLeadsFormIntent.BackClicked)
                }
            }
        )

        val offers = listOf(
            OakText(R.string.fb_leads_form_offers_personal_advice),
            OakText(R.string.fb_leads_form_offers_valuation),
            OakText(R.string.fb_leads_form_offers_property_alerts)
        )
        val config = OakProminentBulletList.Config(
            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
            textStyle = OakProminentBulletList.Config.TextStyle.T4,
            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
        )
        // Each offer becomes one checkmark bullet with the shared style config. This runs in every
        // onViewCreated, onto a freshly inflated list.
        offers.forEach { binding?.bulletListOffers?.addBullet(OakProminentBulletList.BulletText(it), config) }

        // The three standalone error views get their texts once here. renderFormState only toggles
        // their error state.
        binding?.let { b ->
            b.helpErrorView.errorText = OakText(R.string.fb_leads_form_error_help_required)
            b.fbOfficeErrorView.errorText = OakText(R.string.fb_leads_form_error_office)
            b.approvalErrorView.errorText = OakText(R.string.fb_leads_form_error_approval)
        }

        binding?.let { inputBinding ->
            val cityInputLayout = inputBinding.cityInputLayout
            val postcodeInputLayout = inputBinding.postcodeInputLayout
            val addressInputLayout = inputBinding.addressInputLayout
            val emailInputLayout = inputBinding.emailInputLayout
            val phoneInputLayout = inputBinding.phoneInputLayout
            val nameInputLayout = inputBinding.nameInputLayout

            // Each radio listener reports only when its button becomes checked. The unchecked
            // callback is ignored.
            inputBinding.radioButtonHelpValuation.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    viewModel.onIntent(FBLeadsFormIntent.HelpTopicSelected(FormTopic.VALUATION))
                }
            }

            inputBinding.radioButtonHelpSelling.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    viewModel.onIntent(FBLeadsFormIntent.HelpTopicSelected(FormTopic.SELLING))
                }
            }

            inputBinding.radioButtonHelpBuyingAdvice.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    viewModel.onIntent(FBLeadsFormIntent.HelpTopicSelected(FormTopic.BUYING_ADVICE))
                }
            }

            // Each text field gets accessibility setup and then reports its whole current text
            // after every edit. Clearing a field sends an empty string.
            setupAccessibility(nameInputLayout)
            nameInputLayout.editText?.doAfterTextChanged {
                viewModel.onIntent(FBLeadsFormIntent.NameChanged(it.toString()))
            }

            setupAccessibility(phoneInputLayout)
            phoneInputLayout.editText?.doAfterTextChanged {
                viewModel.onIntent(FBLeadsFormIntent.PhoneChanged(it.toString()))
            }

            setupAccessibility(emailInputLayout)
            emailInputLayout.editText?.doAfterTextChanged {
                viewModel.onIntent(FBLeadsFormIntent.EmailChanged(it.toString()))
            }

            setupAccessibility(addressInputLayout)
            addressInputLayout.editText?.doAfterTextChanged {
                viewModel.onIntent(FBLeadsFormIntent.AddressChanged(it.toString()))
            }

            setupAccessibility(postcodeInputLayout)
            postcodeInputLayout.editText?.doAfterTextChanged {
                viewModel.onIntent(FBLeadsFormIntent.PostcodeChanged(it.toString()))
            }

            setupAccessibility(cityInputLayout)
            cityInputLayout.editText?.doAfterTextChanged {
                viewModel.onIntent(FBLeadsFormIntent.CityChanged(it.toString()))
            }

            // Unlike the radio buttons, the checkbox reports both checked and unchecked.
            inputBinding.checkboxApproval.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onIntent(FBLeadsFormIntent.ApprovalCheckboxChecked(isChecked))
            }

            inputBinding.linkPrivacy.setOakLinkClickListener {
                viewModel.onIntent(FBLeadsFormIntent.PrivacyPolicyClicked)
            }

            inputBinding.buttonSend.setOnClickListener {
                viewModel.onIntent(FBLeadsFormIntent.SubmitClicked)
            }
        }

        // Both collectors run in the view lifecycle scope and stop when the view is destroyed.
        // collectLatest cancels an unfinished handler when a newer value arrives. They capture b,
        // the binding of this view instance.
        binding?.let { b ->
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.state.collectLatest { state -> renderFormState(state, b) }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.effects.collectLatest { effect -> handleEffect(effect) }
            }
        }
    }

    override fun onDestroyView(): Unit {
        super.onDestroyView()
        // Releasing the binding lets the old view hierarchy be collected, and the null guards then
        // skip any late work.
        binding = null
    }

    companion object
}
