/*
 * Shows a sign-up screen where the user enters a building's area in square metres and a winterized
 * switch, then taps an add button. The view binding is created in onViewCreated before the base
 * call, and initViews copies the four views out of that binding into fields. Click and text
 * handling go to helper objects that receive this fragment, which is why several fields and the
 * view model are internal.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.view.View
import androidx.navigation.navGraphViewModels
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import se.belleto.calritix.common.extensions.resetWindowState
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpAddBuildingBinding
import se.belleto.calritix.feature.insurance.extensions.setupAwesomeFragment
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.extensions.setUpInputField
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.selection.OakSwitch
import se.sparbankerna.calritix.R

class InsurancesSignUpAddBuildingFragment : InsuranceFragment() {

    @Suppress("unused")
    private val insuranceDataViewModel: InsurancesDataModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    /**
     * The initializer runs on first access of deferredState.value, not at construction.
     */
    private val deferredState = lazy(DeferredStateInitializer(this, 0))

    override val layoutId: Int
        get() = R.layout.fragment_insurance_sign_up_add_building

    override fun getTitle(): String? {
        return context?.getString(R.string.sni_insurance_sign_up_add_a_building)
    }

    override fun getAnalyticsScreenName(): String {
        return "se.belleto.calritix.feature.insurance.activity.signup.home.InsurancesSignUpAddBuildingFragment"
    }

    private var binding: FragmentInsuranceSignUpAddBuildingBinding? = null

    /**
     * Internal rather than private, so other code in the module can reach these views.
     */
    internal var sqmLayout: TextInputLayout? = null
    internal var sqmText: TextInputEditText? = null
    internal var winterizedSwitch: OakSwitch? = null
    private var addButton: OakButton? = null

    internal val signUpViewModel: InsurancesSignUpHomeViewModel by insuranceNavGraphViewModels()

    /**
     * The binding is dropped once the view is gone; the next onViewCreated binds a fresh one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStop() {
        super.onStop()
        resetWindowState()
    }

    override fun setViewsEnabled(enable: Boolean) {
        super.setViewsEnabled(enable)
        // These fields stay null until initViews has run with a bound view, so this may pass
        // nulls.
        ViewUtil.setEnabled(enable, addButton, sqmLayout, winterizedSwitch)
    }

    override fun initViews(view: View) {
        // If binding is still null, every field stays null and the two setup calls below are
        // skipped through the safe calls.
        sqmLayout = binding?.fragmentInsuranceSignUpAddBuildingSqmLayout
        sqmText = binding?.fragmentInsuranceSignUpAddBuildingSqmText
        winterizedSwitch = binding?.fragmentInsuranceSignUpAddBuildingWinterized
        addButton = binding?.fragmentInsuranceSignUpAddBuildingAddButton
        sqmLayout?.setUpInputField()
        sqmLayout?.setFullAccessibilityDelegate(FormatterConfigs())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupDefaultBackNavigation()
        setupAwesomeFragment()

        // The binding is attached to the scroll_view child, not to the fragment's root view.
        binding = FragmentInsuranceSignUpAddBuildingBinding.bind(view.findViewById(R.id.scroll_view))

        // Runs after the binding is set, so initViews, which reads from it, sees the bound views.
        super.onViewCreated(view, savedInstanceState)

        binding?.scrollView?.applyWindowInsets()

        // The test is on the property reference itself, not on any value it holds: null shows the
        // winterized description, and any object hides the info text.
        when (signUpViewModel.contractSelectedLiveData) {
            null -> {
                binding?.fragmentInsuranceSignUpAddBuildingInfoText?.text = context?.getString(R.string.sni_insurance_sign_up_winterized_description)
            }
            else -> {
                binding?.fragmentInsuranceSignUpAddBuildingInfoText?.visibility = View.GONE
            }
        }

        addButton?.setOnClickListener(InsuranceSignUpClickHandler(this, 2))
        // A new watcher is added to the new text field each time the view is created.
        sqmText?.addTextChangedListener(SqmTextWatcher(this))
    }

    companion object
}
