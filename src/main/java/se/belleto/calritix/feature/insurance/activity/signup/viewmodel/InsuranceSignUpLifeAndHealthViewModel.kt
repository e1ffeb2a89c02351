package se.belleto.calritix.feature.insurance.activity.signup.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.ui.ManagedViewState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.uimodel.DateSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.DetailsListItemUiData
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionData
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductTypeLife
import se.belleto.calritix.lib.insurance.nonlife.model.request.InsuranceNonLifePriceProposalLifeRequest
import se.belleto.calritix.lib.insurance.nonlife.model.response.InsuranceNonLifeFormsLifeSignUpResponse
import se.belleto.calritix.ui.utils.OakText

/**
 * State shared by the steps of a life or health insurance sign-up: the product's texts and the need step's
 * questions (resident, already insured, continue anyway), whose answers each product checks its own way.
 */
abstract class InsuranceSignUpLifeAndHealthViewModel(
    val savedStateHandle: SavedStateHandle,
    val documentsViewModel: InsuranceRelatedDocumentsViewModel
) : ViewModel() {

    protected val priceUpdatedEvents = MutableSharedFlow<String?>(extraBufferCapacity = 1)

    /** The new price, each time a saved change gave the insurance another one. */
    val savedPriceUpdatedEvent: SharedFlow<String?> get() = priceUpdatedEvents

    val residentData = RadioButtonSectionData<YesNoRadioButtonValue>()
    val alreadyInsuredData = RadioButtonSectionData<YesNoRadioButtonValue>()
    val continueAnywayData = RadioButtonSectionData<YesNoRadioButtonValue>()

    abstract val productType: InsuranceProductType
    abstract val productTypeLife: InsuranceProductTypeLife
    abstract val pageTitle: OakText
    abstract val subtitle: String?
    abstract val documentsExplanation: String
    abstract val alreadyInsuredInfoRes: Int
    abstract val alreadyInsuredQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue>
    abstract val continueAnywayQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue>
    abstract val residentQuestion: RadioButtonSectionUiData<YesNoRadioButtonValue>

    abstract fun getAmountExampleText(percentage: String): OakText

    /** The date the insurance asks for (the pregnancy's due date), within the bank's limits once loaded. */
    val dateSection = MutableStateFlow(DateSectionUiData())

    /** The date section for the bank's sign-up form; only a product that asks for a date has one. */
    open fun createDateSection(response: InsuranceNonLifeFormsLifeSignUpResponse): DateSectionUiData = DateSectionUiData()

    /** What the approval lists about the insurance, for a product that has such a summary. */
    open fun getDetailsListItem(): DetailsListItemUiData? = null

    /** Checks the need step's answers, showing each one's error; true when the customer may go on. */
    abstract fun validateAnswers(): Boolean

    /** The personal number the customer has typed (the child's, for a child insurance); empty before. */
    fun getPersonalNumber(): String = savedStateHandle["savedPersonalNumber"] ?: ""

    /** What the bank is asked the price of: the product, and the amount chosen where the product has one. */
    open fun createPriceProposalRequest(): InsuranceNonLifePriceProposalLifeRequest =
        InsuranceNonLifePriceProposalLifeRequest(
            productType = productTypeLife.name,
            insuredAmount = savedStateHandle["savedInsuredAmount"],
            deductionAmount = savedStateHandle["savedDeductionAmount"]
        )

    /** The bank's price of what the customer has chosen (the child sign-up's amount step). */
    val priceProposalResource = PriceProposalResource()

    /** The saved state, read as flows. */
    val savedState = SavedStateFlows(savedStateHandle)

    /** A tap on the buttons' end icon that a step hands on: none of the steps in the build sends one. */
    val endIconClickEvent: StateFlow<Unit?> = MutableStateFlow(null)

    private var managedState: MutableLiveData<ManagedViewState>? = null

    private var priceJob: Job? = null

    /** The step's state shows the price's loading and the bank's refusal; the price is asked for once connected. */
    fun connectManagedState(state: MutableLiveData<ManagedViewState>) {
        managedState = state
        if (!priceProposalResource.isLoaded()) refreshPrice(null, null)
    }

    /** Asks the bank for the price again, with the amount and deduction chosen where given (null keeps the choice). */
    fun refreshPrice(insuredAmount: BigDecimal?, deductionAmount: BigDecimal?) {
        insuredAmount?.let { savedStateHandle["savedInsuredAmount"] = it }
        deductionAmount?.let { savedStateHandle["savedDeductionAmount"] = it }
        savedStateHandle["savedIsPriceProposalLoaded"] = false
        priceJob?.cancel()
        priceJob = viewModelScope.launch {
            priceProposalResource.load(createPriceProposalRequest()) { state ->
                if (state == ManagedViewState.Success) {
                    // What the bank priced is what the customer has chosen (its first values until a choice).
                    savedStateHandle["savedInsuredAmount"] = priceProposalResource.state.value?.insuredAmount
                    savedStateHandle["savedDeductionAmount"] = priceProposalResource.state.value?.deductionAmount
                    savedStateHandle["savedIsPriceProposalLoaded"] = true
                }
                managedState?.value = state
            }
        }
    }
}
