/*
 * Provides a modal edit screen for the home-insurance residence details. It copies living space,
 * non-living space, street address, postal code, building year and bathroom count from the shared
 * sign-up view model into input fields and a stepper, and writes each edit straight back to that
 * view model. The insurance type held by the view model decides which fields are visible. The
 * toolbar's save action asks the view model for a new price and leaves the screen once there is no
 * error, while the error banner's button reruns the property lookup. The view binding exists only
 * between onViewCreated and onDestroyView, so every UI access goes through a nullable reference.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceProposalHomeEditResidentialInfoBinding
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.setUpInputField
import se.belleto.calritix.feature.insurance.model.StepperConfig
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.view.setUpStepper
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler

internal class InsuranceHomeQuotesEditResidentialInfoFragment : AwesomeFragment() {

    init {
        // The handler is constructed with this fragment during construction, before any lifecycle
        // callback runs, and no reference to it is kept here.
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment holds no views once they
     * are destroyed; calls made while it is null do nothing.
     */
    private var binding: FragmentInsuranceProposalHomeEditResidentialInfoBinding? = null

    /**
     * Scoped to the insuranceOverviewNavigation graph, so fragments in that graph share one
     * instance.
     */
    private val dataModel by navGraphViewModels<InsurancesDataModel>(
        R.id.insuranceOverviewNavigation
    )

    /**
     * Holds the values this screen edits; because every text and stepper change is written to it
     * at once, the edits are already in it when save calls requestPrice.
     */
    val signUpViewModel by insuranceNavGraphViewModels<InsurancesSignUpHomeViewModel>()

    /**
     * Snapshots taken once in onViewCreated to seed the fields; typing does not update them.
     */
    private var livingSpace: String? = null
    private var nonLivingSpace: String? = null
    private var streetAddress: String? = null
    private var postalCode: String? = null
    private var buildingYear: String? = null
    private var proposalResponse: InsuranceHomeSignUpProposalResponse? = null
    /**
     * Becomes an empty string, not null, when the view model has no count.
     */
    private lateinit var bathroomCountText: String
    /**
     * Defaults to 0 when no count is stored and is updated by the stepper callback.
     */
    private var bathroomCount: Int = 0

    /**
     * Also reached from the price callback, which can arrive after the view is gone; the null
     * binding then makes it a no-op.
     */
    fun onLoadingChanged(loading: Boolean) {
        binding?.let {
            it.loadingIndicator?.isVisible = loading
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_insurance_proposal_home_edit_residential_info
    }

    fun isModal(): Boolean {
        return true
    }

    override fun showError(errorText: String?) {
        // The banner is made visible before its text is set; both steps are skipped when the
        // binding is null.
        binding?.insuranceHomeQuotesErrorLayout?.errorBanner?.isVisible = true
        binding?.insuranceHomeQuotesErrorLayout?.errorBanner?.setMessageText(errorText)
    }

    fun getTrackingName(): String {
        return InsuranceHomeQuotesEditResidentialInfoFragment::class.java.name
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Integer values are turned into strings for the text fields; a missing value stays null.
        livingSpace = signUpViewModel.livingSpace?.toString()
        nonLivingSpace = signUpViewModel.nonLivingSpace?.toString()
        streetAddress = signUpViewModel.streetAddress.value
        postalCode = signUpViewModel.postalCode.value
        buildingYear = signUpViewModel.buildingYearLiveData.value
        // Both bathroom values come from the same LiveData, e.g. a stored 2 gives "2" and 2, while
        // no value gives "" and 0.
        bathroomCountText = signUpViewModel.bathroomCountLiveData.value?.toString().orEmpty()
        proposalResponse = signUpViewModel.proposalResponse.value
        bathroomCount = signUpViewModel.bathroomCountLiveData.value ?: 0

        // Binds to the scroll_view child of the layout rather than to the view passed in.
        binding = FragmentInsuranceProposalHomeEditResidentialInfoBinding.bind(view.findViewById<View>(R.id.scroll_view))
        binding?.appCompatToolbar?.apply {
            this.inflateMenu(R.menu.contextualmenu_save_button)
            setOnMenuItemClickListener {
                // Saving (only when the toolbar is enabled) sends the residence to the bank and pops back
                // once the bank has priced it. The click is always consumed by returning true.
                if (it.itemId == R.id.contextualmenu_save_button && isEnabled) {
                    // Loading is shown before the request, and the callback hides it whether the
                    // request succeeded or failed.
                    onLoadingChanged(true)
                    signUpViewModel.requestPrice { error ->
                        onLoadingChanged(false)
                        if (error == null) findNavController().popBackStack() else showError(error)
                    }
                }
                true
            }

            // A null context leaves the toolbar title null.
            title = this@InsuranceHomeQuotesEditResidentialInfoFragment.context?.getString(R.string.spim_insurance_home_quote_residential_information_page_title)

            setNavigationIcon(R.drawable.oak_ic_close)
            setNavigationOnClickListener {
                // Pops to the quote's details while keeping them on the stack, which skips any
                // screens in between.
                findNavController().popBackStack(R.id.insurance_home_quotes_details_fragment,false)
            }
        }
        binding?.appCompatToolbar?.applyToolbarEdgeToEdge()
        binding?.contentArea?.applyWindowInsetsPadding()
        binding?.insuranceProposalHomeEnterLivingSpaceLayout?.setUpInputField()
        binding?.insuranceProposalHomeEnterLivingSpaceLayout?.setFullAccessibilityDelegate(FormatterConfigs(null))
        binding?.insuranceProposalHomeEnterNonLivingSpaceLayout?.setUpInputField()
        binding?.insuranceProposalHomeEnterNonLivingSpaceLayout?.setFullAccessibilityDelegate(FormatterConfigs(null))
        binding?.insuranceProposalHomeEnterStreetAddressLayout?.setUpInputField()
        binding?.insuranceProposalHomeEnterStreetAddressLayout?.setFullAccessibilityDelegate(FormatterConfigs(null))
        binding?.insuranceProposalHomeEnterPostalCodeLayout?.setUpInputField()
        binding?.insuranceProposalHomeEnterPostalCodeLayout?.setFullAccessibilityDelegate(FormatterConfigs(null))
        binding?.insuranceProposalHomeEnterLivingSpaceText?.setText(livingSpace)
        binding?.insuranceProposalHomeEnterNonLivingSpaceText?.setText(nonLivingSpace)
        binding?.insuranceProposalHomeEnterBuildingYearText?.setText(buildingYear)
        binding?.insuranceProposalHomeEnterStreetAddressText?.setText(streetAddress)
        binding?.insuranceProposalHomeEnterPostalCodeText?.setText(postalCode)
        // Shows the seeded count before setUpStepper further down installs the range and change
        // callback.
        binding?.insuranceProposalHomeStepperNoOfBathrooms?.setStepperValue(bathroomCount.toFloat())

        // Street address and postal code appear only for home or tenant-owner home types, while
        // non-living space and building year appear only when sign-up needs a property lookup; a
        // null insuranceType hides all four.
        binding?.insuranceProposalHomeEnterStreetAddressLayout?.isVisible = signUpViewModel.insuranceType?.isHomeOrTenantOwnerHomeInsuranceType ?: false
        binding?.insuranceProposalHomeEnterPostalCodeLayout?.isVisible = signUpViewModel.insuranceType?.isHomeOrTenantOwnerHomeInsuranceType ?: false
        binding?.insuranceProposalHomeEnterNonLivingSpaceLayout?.isVisible = signUpViewModel.insuranceType?.signUpRequiresPropertyLookup ?: false
        binding?.insuranceProposalHomeEnterBuildingYearLayout?.isVisible = signUpViewModel.insuranceType?.signUpRequiresPropertyLookup ?: false
        // The banner starts hidden each time the view is created.
        binding?.insuranceHomeQuotesErrorLayout?.errorBanner?.setVisibility(View.GONE)

        binding?.insuranceProposalHomeEnterLivingSpaceText?.doAfterTextChanged {
            // Input that is empty or not a whole number stores null, e.g. "85" gives 85 but "85a"
            // gives null.
            signUpViewModel.livingSpace = it.toString().toIntOrNull()
        }

        binding?.insuranceProposalHomeEnterNonLivingSpaceText?.doAfterTextChanged {
            signUpViewModel.nonLivingSpace = it.toString().toIntOrNull()
        }

        binding?.insuranceProposalHomeEnterBuildingYearText?.doAfterTextChanged {
            // Building year is trimmed, e.g. " 1998 " becomes "1998", whereas street address and
            // postal code are stored untrimmed.
            signUpViewModel.buildingYearLiveData.value = it.toString().trim()
        }

        binding?.insuranceProposalHomeEnterStreetAddressText?.doAfterTextChanged {
            signUpViewModel.streetAddress.value = it.toString()
        }

        binding?.insuranceProposalHomeEnterPostalCodeText?.doAfterTextChanged {
            signUpViewModel.postalCode.value = it.toString()
        }

        // Without a count config, min and max both fall back to 0, giving the stepper a range of 0
        // to 0.
        val bathroomCountModel = signUpViewModel.baseInfoResponse.value?.countConfig

        val min = bathroomCountModel?.min ?: 0
        val max = bathroomCountModel?.max ?: 0

        val label = getString(R.string.spim_insurance_home_bath_and_shower_rooms)
        binding?.insuranceProposalHomeStepperNoOfBathrooms?.setUpStepper(
            StepperConfig(label, min, max, bathroomCount)
        ) {
            // The stepper value is converted with toInt and kept both locally and in the view
            // model.
            bathroomCount = it.toInt()

            signUpViewModel.bathroomCountLiveData.value = bathroomCount
        }

        binding?.insuranceProposalHomeAboutResidentialInfoLinkButton?.setOakLinkClickListener {
            // The current insurance type, possibly null, is passed as the navigation argument.
            navigateSafely(InsuranceHomeQuotesEditResidentialInfoFragmentDirections.ToAboutLivingSpaceEtc(signUpViewModel.insuranceType))
        }

        binding?.insuranceHomeQuotesErrorLayout?.errorBanner?.setButtonOnClickListener {
            // The banner's button triggers the property lookup again through the view model.
            signUpViewModel.getPropertyData()
        }
    }

    companion object
}
