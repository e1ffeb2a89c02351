/*
 * Shows the approve page of the vehicle insurance quote flow as a list of sections in one scroll
 * adapter, filled from the current state snapshot of the quotes view model. In onViewCreated, edit
 * mode fills the date, changes, general info and price sections, while a new sign-up fills
 * summary, insurance details, payment, contract period, general info, documents and the document
 * checkbox. After that first render, state updates rebuild only the error banner and the buttons.
 * Taps become view model actions, and the view model's effects go to
 * InsuranceQuotesVehicleApproveEffectCollector. The confirmation dialog's close callback is
 * reattached in onCreate because a restored dialog doesn't keep it.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toAmountString
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.details.extensions.buildRelatedDocumentsItem
import se.belleto.calritix.feature.insurance.activity.details.extensions.getPaymentMethodLabel
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.InsuranceDetailsViewModel
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.InsuranceNewContractPeriodDetailsViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel2
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.extensions.updatePageHeader
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.Action
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.InsuranceQuotesVehicleViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.inputValidationTriggered
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.extensions.hasDeductible
import se.belleto.calritix.feature.insurance.activity.signup.view.SummarySection
import se.belleto.calritix.feature.insurance.extensions.attachAdapter
import se.belleto.calritix.feature.insurance.extensions.customerFeedbackIntent
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.insuranceViewModelFactory
import se.belleto.calritix.feature.insurance.extensions.registerForCustomerFeedbackActivityResult
import se.belleto.calritix.feature.insurance.extensions.setupWithEdgeToEdge
import se.belleto.calritix.feature.insurance.extensions.toLabelConfig
import se.belleto.calritix.feature.insurance.extensions.toTalkbackAmount
import se.belleto.calritix.feature.insurance.extensions.toTalkbackDate
import se.belleto.calritix.feature.insurance.extensions.toTextConfig
import se.belleto.calritix.feature.insurance.extensions.toValueConfig
import se.belleto.calritix.feature.insurance.extensions.withContentDescription
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.priceProposalText
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.toPageTitle
import se.belleto.calritix.feature.insurance.model.OakListItemContentDescriptionOrder
import se.belleto.calritix.feature.insurance.model.PaymentMethodRadioButtonValue
import se.belleto.calritix.feature.insurance.model.PeriodicityRadioButtonValue
import se.belleto.calritix.feature.insurance.view.CheckBoxSection
import se.belleto.calritix.feature.insurance.view.DetailsListItemSection
import se.belleto.calritix.feature.insurance.view.PriceSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.insurance.nonlife.model.PaymentMethod
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Implements FieldErrorFocusHandler so the effect collector can move focus to the first invalid
 * field.
 */
class InsuranceQuotesVehicleApproveFragment :
  Fragment(R.layout.fragment_scroll_view_with_toolbar),
  FieldErrorFocusHandler {

  init {
    // Created during construction with this fragment, before any lifecycle callback; the instance
    // is not kept in a field.
    InitialAccessibilityFocusHandler(this)
  }

  private val commonViewModel: InsuranceCommonViewModel by viewModels { insuranceViewModelFactory() }
  private val customerInformationViewModel: InsuranceCustomerInformationViewModel by activityViewModels { insuranceViewModelFactory() }
  private val overviewViewModel: InsuranceOverviewViewModel2 by navGraphViewModels(R.id.insuranceOverviewNavigation) { insuranceViewModelFactory() }
  /**
   * Scoped to the vehicle quotes navigation graph, so its state is shared by every page of that
   * graph; every state read in this fragment goes through it.
   */
  private val quotesViewModel: InsuranceQuotesVehicleViewModel by navGraphViewModels(R.id.nav_graph_insurances_vehicle_quotes) { InsuranceQuotesVehicleViewModel.Factory }
  private val detailsViewModel: InsuranceDetailsViewModel by insuranceNavGraphViewModels { insuranceViewModelFactory() }
  private val newContractPeriodViewModel: InsuranceNewContractPeriodDetailsViewModel by insuranceNavGraphViewModels { insuranceViewModelFactory() }

  /**
   * Non-null only between onViewCreated and onDestroyView, which is why the effect collector uses
   * a safe call on it.
   */
  internal var contentBinding: FragmentScrollViewWithToolbarBinding? = null

  internal fun getVehicleViewModel() = quotesViewModel

  /**
   * Reads the current snapshot; the result chooses between the edit and sign-up branches for the
   * title, the rendered sections and the confirmation dialog text.
   */
  internal fun isEditing(): Boolean {
    return getVehicleViewModel().state.value.editing
  }

  private val errorSection = Section()
  /**
   * A single error banner is shown when the state has an error message; without one the list is
   * empty and any old banner is removed.
   */
  private fun updateErrorBanner() {
    errorSection.update(
      buildList {
        getVehicleViewModel().state.value.errors?.message
          ?.let {
            add(OakBannerItem(type = OakBanner.OakBannerType.ERROR, message = OakTextConfig(it, null)))
          }
      }, true
    )
  }

  private fun onDocumentCheckboxChecked(status: Boolean) {
    getVehicleViewModel().dispatch(Action.CheckDocument(status))
  }

  private fun onApproveCheckboxChecked(status: Boolean) {
    getVehicleViewModel().dispatch(Action.CheckApprove(status))
  }

  private fun onPriceSectionClicked(){
    getVehicleViewModel().dispatch(Action.ShowPrice)
  }

  private val titleSection = Section()
  private fun updatePageTitle() {
    // The two numeric header arguments change from 2 to 3 once input validation has been
    // triggered. The title is built only in onViewCreated, so a later change of the flag does not
    // rebuild it.
    val validationTriggered = getVehicleViewModel().state.value.inputValidationTriggered
    titleSection.updatePageHeader(
      OakText(R.string.spim_insurance_sign_up_approve_title),
      if (validationTriggered) 3 else 2,
      if (validationTriggered) 3 else 2,
      true,
      true
    )
  }

  private val generalInfoSection = Section()
  private fun updateGeneralInfo() {
    generalInfoSection.update(
      buildList {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_vehicle_approve_general_info)))
      },
      true
    )
  }

  /**
   * Tapping the summary asks the view model to go to the summary page.
   */
  private val summarySection = SummarySection({
    getVehicleViewModel().dispatch(Action.NavigateToSummaryPage)
  })

  private val aboutInsuranceSection = Section()
  private fun updateAboutInsuranceInformation() {
    aboutInsuranceSection.update(
      buildList {
        // Each value is read from one snapshot taken when the list is built, so all rows match the
        // same state.
        val state = getVehicleViewModel().state.value

        add(
          OakHeaderItem(14, 0L, OakText(R.string.spim_insurance_sign_up_about_the_insurance), null)
        )

        // Insured vehicle
        add(
          OakListItem(
            leftContent = MaxTextConfig(OakText(R.string.spim_insurance_details_insured_vehicle)),
            rightContent = MaxValueConfig(
              OakText(
                state.selectedInsuranceForAction?.insuredVehicle
              )
            )
          )
        )

        // Coverage Level
        add(
          OakListItem(
            leftContent = MaxTextConfig(OakText(R.string.spim_insurance_details_coverage_level)),
            rightContent = MaxValueConfig(
              OakText(
                state.coverageLevelData.coverageLevel
                  .displayNameShortEnglish(resources)
              )
            )
          )
        )

        // Deductible
        if (state.productType.canHaveDeductible() && state.coverageLevelData.coverageLevel.hasDeductible()) {
          val deductible = getString(
            R.string.generic_amount_format,
            state.deductibleData.amount.toAmountString()
          )

          add(
            OakListItem(
              leftContent = MaxTextConfig(OakText(R.string.sni_insurance_sign_up_vehicle_damage_deductible_label)),
              rightContent = ValueConfig(
                deductible.toText(),
                maxLines = MaxLinesConfig(Int.MAX_VALUE)
              )
            ).withContentDescription(
              valueContentDescription = toTalkbackAmount(3, deductible).toText()
            )
          )
        }

        // Package
        state.packageData.productPackage
          .displayName(resources)
          .takeIf { state.packageData.isApplicable }
          ?.let {
            add(
              OakListItem(
                leftContent = MaxTextConfig(OakText(R.string.sni_insurance_sign_up_package)),
                rightContent = MaxValueConfig(OakText(it))
              )
            )
          }

        // Annual mileage
        if (state.mileageData.isVisible) {
          add(
            OakListItem(
              leftContent = MaxTextConfig(OakText(R.string.sni_insurance_sign_up_vehicle_approve_annual_mileage)),
              rightContent = MaxValueConfig(state.mileageData.value.getDisplayName())
            ).withContentDescription(
              valueContentDescription = state.mileageData.value.getTalkbackName()
            )
          )
        }
        // Residential type
        if (state.residentialTypeData.isVisible){
          add(
            OakListItem(
              leftContent = MaxTextConfig(OakText(R.string.sni_insurance_sign_up_vehicle_approve_residential_type)),
              rightContent = MaxValueConfig(
                state.residentialTypeData.value.displayNameAsOakText()
              )
            )
          )
        }
      },
      true
    )
  }

  private val paymentSection = Section()
  private fun updatePaymentInformation() {
    paymentSection.update(
      buildList {
        val state = getVehicleViewModel().state.value
        add(
          OakHeaderItem(14, 0L, OakText(R.string.spim_insurance_sign_up_payment), null)
        )

        // PaymentMethodRadioButton
        // AccountSection
        // PriceSection
        // periodicityRadioButtonSection

        val radioButtonValue = state.paymentMethodRadioButtonSection
          .selectedValue as PaymentMethodRadioButtonValue?
        val selectedPaymentMethod = radioButtonValue?.paymentMethod

        //Payment method
        val selectedPaymentOption = state.quote?.paymentOptions?.firstOrNull { paymentOption ->
          paymentOption.paymentMethod == selectedPaymentMethod
        }
        val hasGivenConsent = selectedPaymentOption?.hasGivenDirectDebitConsent == true
        val isDirectDebit = selectedPaymentMethod == PaymentMethod.DIRECT_DEBIT
        val hasSinglePaymentOption = state.quote?.paymentOptions?.size == 1
        val isOtherAccount = state.accountSectionData.selectedAccount?.id == "otherAccountId"
        // The awaiting-consent note is shown only for direct debit without consent, and only when
        // it is the sole payment option or the "otherAccountId" account is selected. For example,
        // a quote whose only option is direct debit without consent shows the note, while two
        // options with a normal account do not.
        val awaitingConsentText =
          if (!hasGivenConsent && isDirectDebit && (hasSinglePaymentOption || isOtherAccount)) {
            getString(R.string.spim_insurance_sign_up_direct_debit_awaiting_consent)
          } else {
            null
          }
        add(
          OakListItem(
            leftContent = MaxTextConfig(OakText(R.string.spim_insurance_sign_up_payment_method)),
            rightContent = MaxValueConfig(OakText(selectedPaymentMethod
              ?.let { getPaymentMethodLabel(it) })
            ),
            bottomContent = awaitingConsentText?.let { OakText(it).toValueConfig() }
          )
        )

        //AccountSection
        state.accountSectionData.selectedAccount?.let { accountUiData ->
          if (state.accountSectionData.showAccount && accountUiData.id != null) {
            val accountItem = OakListItem(
              leftContent = MaxTextConfig(OakText(R.string.sni_insurance_sign_up_charged_account)),
              rightContent = MaxValueConfig(OakText(accountUiData.name)),
              bottomContent = MaxValueConfig(OakText(accountUiData.accountNumber))
            )
            val accountSecondaryText =
              accountUiData.accountNumber?.let {
                OakText(
                  ContentDescription.build(
                    it,
                    AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                  )
                )
              }
            add(
              accountItem.withContentDescription(
                secondValueContentDescription = accountSecondaryText
              )
            )
          }
        }

        //PriceSection
        val priceProposal = state.quote?.priceProposalText()
        val formattedPrice = state.priceSectionData.formattedPrice
        add(
          OakListItem(
            leftContent = MaxTextConfig(OakText(R.string.spim_insurance_sign_up_cost)),
            secondaryLeftContent = priceProposal?.toTextConfig(),
            rightContent = formattedPrice?.let {
              ValueConfig(it.toText(), maxLines = MaxLinesConfig(Int.MAX_VALUE))
            }
          ).withContentDescription(
            secondLineContentDescription = priceProposal?.let { toTalkbackAmount(3, it) }.toText(),
            valueContentDescription = formattedPrice?.let { toTalkbackAmount(3, it) }.toText(),
            order = OakListItemContentDescriptionOrder.VALUE_BEFORE_SECOND_LINE
          )
        )
        //PeriodicityRadioButtonSection
        add(
          OakListItem(
            leftContent = MaxTextConfig(OakText(R.string.spim_insurance_sign_up_periodicity)),
            rightContent = MaxValueConfig(OakText((state.periodicityRadioButtonSection.selectedValue as PeriodicityRadioButtonValue?)?.text))
          )
        )
      },
      true
    )
  }

  private val contractPeriodSection = Section()
  private fun updateContractPeriodInformation() {
    contractPeriodSection.update(
      buildList {
        val state = getVehicleViewModel().state.value

        // The start date row has a spoken date form; a null date gives an empty value.
        val startDate = state.startDateData
        add(
          OakHeaderItem(14, 0L, OakText(R.string.spim_insurance_sign_up_contract_period), null)
        )

        add(
          OakListItem(
            leftContent = MaxTextConfig(OakText(R.string.spim_insurance_sign_up_start_date_title)),
            rightContent = MaxValueConfig(OakText(startDate.formattedDate))
          ).withContentDescription(
            valueContentDescription = startDate.formattedDate?.toTalkbackDate().toText()
          )
        )

        add(
          OakExplanationCopyItem(6, 0L, OakText(R.string.sni_insurance_sign_up_vehicle_approve_contract_period_info), null)
        )
      },
      true
    )
  }

  private val documentsSection = DetailsListItemSection(
    onViewClicked = ::onDocumentClicked
  )
  private val documentCheckboxSection = CheckBoxSection(
    onViewChecked = ::onDocumentCheckboxChecked
  )

  private val approveCheckboxSection = CheckBoxSection(
    onViewChecked = ::onApproveCheckboxChecked
  )

  private fun updateDocuments() {
    // Skipped when the fragment has no context. When the state has no related documents the
    // section gets null; whether a direct debit is selected is passed to the document item
    // builder.
    context?.let {
      val state = getVehicleViewModel().state.value
      val isDirectDebit =
        (state.paymentMethodRadioButtonSection.selectedValue as PaymentMethodRadioButtonValue?)?.paymentMethod == PaymentMethod.DIRECT_DEBIT
      val documents = state.relatedDocumentData?.documents
      val detailsListItem = if (documents != null) {
        documents.buildRelatedDocumentsItem(
          description = it.getString(R.string.spim_insurance_sign_up_documents_explanation),
          title = it.getString(R.string.spim_insurance_details_read_documents),
          isDirectDebit = isDirectDebit
        )
      } else {
        null
      }
      documentsSection.setData(
        detailsListItem
      )
    }
  }

  private fun updateDocumentCheckbox() {
    documentCheckboxSection.setData(
      getVehicleViewModel().state.value.checkDocumentData
    )
  }

  private fun updateApproveCheckbox() {
    approveCheckboxSection.setData(
      getVehicleViewModel().state.value.checkApproveData
    )
  }

  private val buttonSection = Section()
  private fun updateButtons() {
    // Both buttons show loading while main buttons are disabled; this runs on every state
    // emission, so they update as requests start and finish.
    val isLoading = !getVehicleViewModel().state.value.mainButtonsEnabled
    buttonSection.update(
      buildList {
        add(
          OakButtonItem(
            type = Button.SIGN,
            text = OakText(R.string.generic_approve),
            onClick = ::onApproveButtonClick,
            isLoading = isLoading
          )
        )
        add(
          OakButtonItem(
            type = Button.TEXT,
            text = OakText(R.string.generic_cancel),
            onClick = ::onCancelButtonClick,
            isLoading = isLoading,
          )
        )
      },
      true
    )
  }

  private fun onApproveButtonClick() {
    getVehicleViewModel().dispatch(Action.Approve)
  }

  /**
   * Cancel doesn't leave at once: it asks for the confirmation dialog, whose confirm action
   * dispatches the real cancel.
   */
  private fun onCancelButtonClick() { getVehicleViewModel().dispatch(Action.ShowAreYouSureYouWantToCancelDialog) }

  private val priceSection = PriceSection(::onPriceSectionClicked)
  private fun updatePriceSection(){
    priceSection.setData(getVehicleViewModel().state.value.priceSectionData)
  }

  private val changesSection = Section()
  private fun updateChangedInputField() {
    changesSection.update(
      buildList {
        val state = getVehicleViewModel().state.value
        // The changes header is added even when there are no changed items.
        add(
          OakHeaderItem(14, 0L, OakText(R.string.spim_insurance_edit_changes_title), null)
        )
        state.changes.items.forEach {
          add(
            OakListItem(
              leftContent = it.title.toLabelConfig(),
              secondaryLeftContent = it.subtitle.toLabelConfig(),
              rightContent = it.value.toValueConfig(),
              bottomContent = it.subValue.toValueConfig(),
              contentDescription = it.contentDescription
            )
          )
        }
      },
      true
    )
  }

  private val editDateSection = Section()
  private fun updateEditDateInputField() {
    editDateSection.update(
      buildList {
        val state = getVehicleViewModel().state.value
        val startDate = state.startDateData
        // With no formatted start date the whole edit-date section stays empty, header included;
        // the note about a new contract period is added only when the selected insurance reports
        // one.
        startDate.formattedDate?.let { date ->
          add(OakHeaderItem(14, 0L, OakText(R.string.spim_insurance_edit_date_title), null))
          add(
            OakListItem(
              leftContent = MaxTextConfig(OakText(R.string.spim_insurance_details_start_date)),
              rightContent = OakText(date).toValueConfig()
            ).withContentDescription(
              valueContentDescription = date.toTalkbackDate().toText()
            )
          )
          if (state.selectedInsuranceForAction?.hasNewContractPeriod() == true) {
            add(
              OakCopyTextItem(
                OakText(R.string.spim_insurance_edit_date_new_contract_period_description)
              )
            )
          }
        }
      },
      true
    )
  }

  // region setup

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A confirmation dialog restored by the fragment manager after recreation has lost its
    // listener, so this instance's callback is set again; the tag matches the one the effect
    // collector uses.
    parentFragmentManager
      .findFragmentByTag("OAK_CONFIRMATION_DIALOG")
      .let { it as? OakConfirmationDialog }
      ?.setConfirmListener(dialogCallback)
  }

  /**
   * Built lazily once per fragment instance and reused when the view is recreated; the list order
   * is the on-screen order, and sections left without items add nothing.
   */
  internal val scrollViewAdapter = lazy {
    ScrollViewAdapter(
      sections = listOf(
        errorSection,
        titleSection,
        generalInfoSection,
        summarySection,
        aboutInsuranceSection,
        paymentSection,
        contractPeriodSection,
        documentsSection,
        documentCheckboxSection,
        approveCheckboxSection,
        buttonSection,
        priceSection,
        changesSection,
        editDateSection
      ),
      showSpaceAfterError = false
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the binding keeps no reference to the destroyed view.
    contentBinding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The toolbar title is the edit title in edit mode and otherwise the page title for the
    // product type; the back icon goes through the activity's back dispatcher.
    contentBinding = FragmentScrollViewWithToolbarBinding.bind(view).also { binding ->
      binding.toolbar.setupWithEdgeToEdge(binding.scrollView)
      binding.toolbar.setupToolbar(
        title = if (isEditing()) OakText(R.string.spim_insurance_edit_page_title)
        else getVehicleViewModel().state.value.productType.toPageTitle(),
        onNavigationIconClick = { requireActivity().onBackPressedDispatcher.onBackPressed() }
      )
      binding.attachAdapter(scrollViewAdapter.value)
    }

    // A close-flow event from the common view model ends the whole activity.
    commonViewModel.closeInsuranceFlowEvent.observe(viewLifecycleOwner) { requireActivity().finish() }

    // Each state emission rebuilds only the error banner and the buttons; the other sections keep
    // what they got in the first render below.
    viewLifecycleOwner.lifecycleScope.launch {
      getVehicleViewModel().state.collect {
        updateErrorBanner()
        updateButtons()
      }
    }

    // Effects are collected in the view lifecycle scope, so handling stops with the view and
    // starts again with a new collector when the view is recreated.
    viewLifecycleOwner.lifecycleScope.launch {
      getVehicleViewModel().effects.collect(InsuranceQuotesVehicleApproveEffectCollector(this@InsuranceQuotesVehicleApproveFragment))
    }

    // Initial render: each branch fills its sections, and sections left empty by the other branch
    // don't appear.
    updateErrorBanner()
    updatePageTitle()
    if(isEditing()) {
      updateEditDateInputField()
      updateChangedInputField()
      updateGeneralInfo()
      updatePriceSection()
    } else {
      updateSummarySection()
      updateAboutInsuranceInformation()
      updatePaymentInformation()
      updateContractPeriodInformation()
      updateGeneralInfo()
      updateDocuments()
      updateDocumentCheckbox()
    }
    // The approve checkbox and the buttons are filled in both modes.
    updateApproveCheckbox()
    updateButtons()
  }

  // endregion

  private fun updateSummarySection() {
    summarySection.setData(getVehicleViewModel().state.value.generalInformationData)
  }

  private fun onDocumentClicked(document: Any) {
    // The document is passed to the view model as it was received from the documents section.
    getVehicleViewModel().dispatch(Action.OpenDocument(document))
  }

  private fun closeInsuranceFlow() {
    commonViewModel.closeInsuranceFlow()
  }

  /**
   * Held as one property so the confirmation dialog set up by the effect collector and the lookup
   * in onCreate share the same close action.
   */
  internal val dialogCallback: () -> Unit = {
    closeInsuranceFlow()
  }

  /**
   * Registered as a property initializer, at construction time, so it exists before the fragment
   * is created; the confirmation dialog's feedback option launches it through
   * openCustomerSurveyFragment.
   */
  internal val feedbackLauncher = registerForCustomerFeedbackActivityResult()

  internal fun openCustomerSurveyFragment() {
    feedbackLauncher.launch(
      customerFeedbackIntent(requireContext())
    )
  }

  companion object
}
