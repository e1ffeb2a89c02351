/*
 * Lets the user change a home insurance quote's package, insured small boats, rental protection,
 * tenant-ownership add-on and co-insured partner, then asks for a new price. onCreate copies the
 * current choices from the nav-graph-scoped InsurancesSignUpHomeViewModel into private fields.
 * onViewCreated shows those fields in the widgets, and the widget listeners write back only to the
 * fields. The save menu item copies the fields into the view model, calls requestPrice and shows
 * the loading indicator until the callback arrives. Closing pops back to the details fragment
 * without writing anything to the view model, so unsaved edits are dropped.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.ui.extensions.applyToolbarEdgeToEdge
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceProposalHomeEditAboutInsuranceBinding
import se.belleto.calritix.feature.insurance.extensions.configureInput
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.toStepperConfig
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse
import se.belleto.calritix.feature.insurance.view.bindStepper
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage

internal class InsuranceHomeQuotesEditAboutInsuranceFragment : AwesomeFragment() {

    /**
     * Built during construction, so the handler receives this fragment before any lifecycle
     * callback runs.
     */
    init {
        InitialAccessibilityFocusHandler(this)
    }

    override fun getLayoutResId() = R.layout.fragment_insurance_proposal_home_edit_about_insurance

    val usesWindowInsets = true

    private val insurancesDataModel: InsurancesDataModel by navGraphViewModels(R.id.insuranceOverviewNavigation)
    /**
     * Shared across the insurance navigation graph; it holds the quote state that this screen
     * seeds from and saves to.
     */
    private val signUpHomeViewModel: InsurancesSignUpHomeViewModel by insuranceNavGraphViewModels()
    private val signUpProposalResponse: InsuranceHomeSignUpProposalResponse? by lazy { signUpHomeViewModel.proposalResponse.value }

    /**
     * Working copy of the chosen package; it changes only when a radio button is clicked and
     * reaches the view model only on save.
     */
    private var currentPackage: ProductPackage? = null

    private var numberOfSmallBoats: Int = 0

    private var rentalProtection: Boolean = false

    private var coInsurePartner: Boolean = false

    private var tenantOwnershipAddOn: Boolean = false

    private var initialPackage: ProductPackage? = null
    private var initialRentalProtection: Boolean? = null
    private var initialNumberOfSmallBoats: Int? = null
    private var initialCoInsurePartner: Boolean? = null
    private var partnerIdNumber: String? = null
    private var initialTenantOwnership: Boolean = false
    private var currentProposal: InsuranceHomeSignUpProposalResponse? = null

    /**
     * Non-null only between onViewCreated and onDestroyView, so every view access goes through
     * binding?. and does nothing once the view is gone.
     */
    private var binding: FragmentInsuranceProposalHomeEditAboutInsuranceBinding? = null

    fun onLoadingChanged(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    val screenName = "se.belleto.calritix.feature.insurance.activity.quotes.home.InsuranceHomeQuotesEditAboutInsuranceFragment"

    private val navArgs: InsuranceHomeQuotesEditAboutInsuranceFragmentArgs by navArgs()

    /**
     * Runs once per fragment instance, so edits made before visiting the help screen survive the
     * view being rebuilt. The fields are not put into the Bundle, so a fragment recreated from
     * saved state seeds them from the view model again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initialPackage = signUpHomeViewModel.currentProductPackage
        initialRentalProtection = signUpHomeViewModel.isRentedOut
        initialNumberOfSmallBoats = signUpHomeViewModel.smallBoatsLiveData.value
        // The partner counts as co-insured where the quote names one.
        initialCoInsurePartner = signUpHomeViewModel.coInsuredPartner != null
        partnerIdNumber = signUpHomeViewModel.partnerIdNumber
        currentProposal = signUpHomeViewModel.proposalResponse.value
        // Comparing with true turns a null LiveData value into false.
        initialTenantOwnership = signUpHomeViewModel.tenantOwnershipAddOnLiveData.value == true

        // Null seeds fall back to defaults; for example, an empty smallBoatsLiveData gives a
        // starting count of 0.
        coInsurePartner = initialCoInsurePartner ?: false
        rentalProtection = initialRentalProtection ?: false
        currentPackage = initialPackage
        numberOfSmallBoats = initialNumberOfSmallBoats ?: 0
        tenantOwnershipAddOn = initialTenantOwnership
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Suppress("LongMethod", "ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is made from the scroll_view child rather than the fragment root, so the
        // layout's binding root has to be that view.
        binding = FragmentInsuranceProposalHomeEditAboutInsuranceBinding.bind(view.findViewById(R.id.scroll_view))

        binding?.apply {

            appCompatToolbar.inflateMenu(R.menu.contextualmenu_save_button)
            // Saving keeps the choices in the view model and sends them to the bank, which prices the quote anew;
            // back on the quote once it has, or its refusal shown in the banner.
            appCompatToolbar.setOnMenuItemClickListener {
                signUpHomeViewModel.currentProductPackage = currentPackage
                signUpHomeViewModel.isRentedOut = rentalProtection
                signUpHomeViewModel.tenantOwnershipAddOnLiveData.value = tenantOwnershipAddOn
                signUpHomeViewModel.smallBoatsLiveData.value = numberOfSmallBoats
                signUpHomeViewModel.partnerIdNumber = partnerIdNumber
                // With the switch on, an existing partner is kept; otherwise the typed number is
                // used, and an empty field gives an empty string, which still counts as co-insured
                // because the check in onCreate is only for non-null. With the switch off, the
                // partner is cleared.
                signUpHomeViewModel.coInsuredPartner =
                    if (coInsurePartner) signUpHomeViewModel.coInsuredPartner ?: partnerIdNumber.orEmpty() else null
                onLoadingChanged(true)
                // The callback passes a nullable error message. The indicator is hidden in both
                // cases; null pops this screen, and any message is shown in the banner while the
                // user stays here.
                signUpHomeViewModel.requestPrice { error ->
                    onLoadingChanged(false)
                    if (error == null) findNavController().popBackStack() else showErrorMessage(error)
                }
                // Returning true marks the menu click as handled.
                true
            }
            appCompatToolbar.title = context?.getString(R.string.spim_insurance_home_quote_edit_about_insurance_page_title)
            appCompatToolbar.setNavigationIcon(R.drawable.oak_ic_close)
            appCompatToolbar.setNavigationOnClickListener {
                // Passing false for inclusive leaves the details fragment on top and removes
                // everything above it, including this screen.
                findNavController().popBackStack(R.id.insurance_home_quotes_details_fragment, false)
            }
        }

        binding?.let { configureInput(it.insuranceProposalHomeAboutInsurancePartnerIdNumberLayout) }

        binding?.let {
            it.insuranceProposalHomeAboutInsurancePartnerIdNumberLayout.setFullAccessibilityDelegate(FormatterConfigs(null))
        }

        // Outside the edit flow every package can be chosen
        val getsAccessToPlusPackage = if (navArgs.flow == InsuranceFlow.EDIT) {
            // A missing base-info response counts as unavailable. If both lookups fail, the header
            // and the radio group are hidden below; if only one fails, just that button is hidden.
            signUpHomeViewModel.baseInfoResponse.value?.isPackageAvailable(ProductPackage.PLUS) ?: false
        } else true

        val getsAccessToBasPackage = if (navArgs.flow == InsuranceFlow.EDIT) {
            signUpHomeViewModel.baseInfoResponse.value?.isPackageAvailable(ProductPackage.BAS) ?: false
        } else true

        // Drives the visibility of the package header and radio group, which are hidden only when
        // neither package can be chosen.
        val hasPackageAccess: Boolean = getsAccessToPlusPackage || getsAccessToBasPackage

        binding?.let {
            val bannerView = it.insuranceHomeAboutErrorLayout.insuranceErrorLoadingItemBanner
            val basOakRadioButton = it.insuranceProposalHomeAboutInsuranceBasOakRadioButton
            val plusOakRadioButton = it.insuranceProposalHomeAboutInsurancePlusOakRadioButton

            val tenantOwnershipAddOnSwitch = it.insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch
            val rentalProtectionSwitch = it.insuranceProposalHomeAboutInsuranceRentalProtectionSwitch
            val coInsurePartnerSwitch = it.insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch

            // Holiday homes hide the partner switch, but coInsurePartner keeps its seeded value
            // and is still written on save.
            coInsurePartnerSwitch.isVisible = signUpHomeViewModel.insuranceType != InsuranceType.HOLIDAY_HOME
            // Checked states and text are set before the listeners below are attached, so filling
            // in the widgets does not feed back into the fields.
            coInsurePartnerSwitch.isChecked = coInsurePartner
            it.insuranceProposalHomeAboutInsurancePartnerIdNumberLayout.isVisible = coInsurePartner
            it.insuranceProposalHomeAboutInsurancePartnerIdNumberText.setText(partnerIdNumber)
            // Comparing with false and true means a null insurance type hides both this switch and
            // the tenant-ownership switch; a known type shows exactly one of them.
            rentalProtectionSwitch.isVisible =
                signUpHomeViewModel.insuranceType?.isHomeOrTenantOwnerHomeInsuranceType == false
            rentalProtectionSwitch.isChecked = rentalProtection
            tenantOwnershipAddOnSwitch.isVisible =
                signUpHomeViewModel.insuranceType?.isHomeOrTenantOwnerHomeInsuranceType == true
            tenantOwnershipAddOnSwitch.isChecked = tenantOwnershipAddOn

            // A null currentPackage leaves both buttons unchecked until the user clicks one.
            plusOakRadioButton.isChecked = currentPackage == ProductPackage.PLUS
            plusOakRadioButton.isVisible = getsAccessToPlusPackage

            basOakRadioButton.isChecked = currentPackage == ProductPackage.BAS
            basOakRadioButton.isVisible = getsAccessToBasPackage

            it.insuranceProposalHomeAboutInsurancePackageHeaderText.isVisible = hasPackageAccess
            it.insuranceProposalHomeAboutInsuranceSelectPackageOakRadioGroup.isVisible = hasPackageAccess

            // The banner starts hidden and is shown only by showErrorMessage.
            bannerView.isVisible = false
            bannerView.setButtonOnClickListener {
                bannerView.isVisible = false
            }
        }

        // The config is built from the possibly null base-info response and starts from the
        // current count; the callback below stores each new value.
        val stepperSmallBoats = signUpHomeViewModel.baseInfoResponse.value.toStepperConfig(
            getString(R.string.spim_insurance_home_insured_small_boats),
            numberOfSmallBoats
        )

        binding?.insuranceProposalHomeAboutInsuranceNumberOfSmallBoats?.bindStepper(stepperSmallBoats) {
            numberOfSmallBoats = it
        }

        binding?.insuranceProposalHomeAboutInsuranceRentalProtectionSwitch?.setOnCheckedChangeListener { _, isChecked ->
            rentalProtection = isChecked
        }

        binding?.insuranceProposalHomeAboutInsuranceCoInsurePartnerSwitch?.setOnCheckedChangeListener { _, isChecked ->
            coInsurePartner = isChecked
            // The partner number field appears and disappears with the switch. Its text stays in
            // partnerIdNumber while it is hidden, but it is used on save only if the switch is on.
            binding?.insuranceProposalHomeAboutInsurancePartnerIdNumberLayout?.isVisible = isChecked
        }

        binding?.insuranceProposalHomeAboutInsuranceTenantOwnershipAddOnSwitch?.setOnCheckedChangeListener { _, isChecked ->
            tenantOwnershipAddOn = isChecked
        }

        // A null Editable stores null, which the save step turns into an empty string when the
        // partner switch is on.
        binding?.insuranceProposalHomeAboutInsurancePartnerIdNumberText?.addTextChangedListener { editable ->
            partnerIdNumber = editable?.toString()
        }

        binding?.insuranceProposalHomeAboutInsurancePlusOakRadioButton?.setOnClickListener {
            currentPackage = ProductPackage.PLUS
        }

        binding?.insuranceProposalHomeAboutInsuranceBasOakRadioButton?.setOnClickListener {
            currentPackage = ProductPackage.BAS
        }

        binding?.insuranceProposalHomeAboutInsuranceInfoLinkButton?.setOakLinkClickListener {
            // The help destination receives the insurance type, which may be null.
            navigateSafely(InsuranceHomeQuotesEditAboutInsuranceFragmentDirections.ToAboutInsuranceHelpFragment(signUpHomeViewModel.insuranceType))
        }
        binding?.insuranceHomeAboutErrorLayout?.insuranceErrorLoadingItemBanner?.setButtonOnClickListener {
            binding?.insuranceHomeAboutErrorLayout?.insuranceErrorLoadingItemBanner?.isVisible = false
        }

        // Insets are applied last, after all views have been set up.
        binding?.appCompatToolbar?.applyToolbarEdgeToEdge()
        binding?.contentArea?.applyWindowInsets()
    }

    /**
     * Called with the requestPrice error text. The banner stays visible until its button hides it
     * or the view is rebuilt.
     */
    fun showErrorMessage(btnErrorMessage: String) {
        binding?.insuranceHomeAboutErrorLayout?.insuranceErrorLoadingItemBanner?.isVisible = true
        binding?.insuranceHomeAboutErrorLayout?.insuranceErrorLoadingItemBanner?.setMessageText(btnErrorMessage)
    }

    companion object
}
