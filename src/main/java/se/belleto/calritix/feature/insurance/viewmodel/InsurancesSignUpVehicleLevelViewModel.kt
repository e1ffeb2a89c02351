package se.belleto.calritix.feature.insurance.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceLevelSection
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse.Option

/**
 * The level step of the vehicle sign-up: the levels the bank offers the vehicle, the one chosen and, where it has one,
 * the vehicle damage deductible; each choice is priced by the bank. Going on asks for a deductible where the level
 * has one.
 */
class InsurancesSignUpVehicleLevelViewModel : InsurancesSignUpVehicleBaseViewModel(), InsuranceLevelSection.LevelSource {

    val proposal get() = repository.proposal

    /** The bank's work under way (the buttons wait for it). */
    val status: LiveData<Boolean> get() = repository.loading

    /** The level chosen, as the bank priced it. */
    val levelSelection = MediatorLiveData<String?>()

    val deductibleOptions = MediatorLiveData<ArrayList<Option>?>()

    /** What the bank tells of the price. */
    val extraInformation = MediatorLiveData<String?>()

    override val levels = MediatorLiveData<ArrayList<InsuranceLevelInformation>?>()

    override val levelLoading: LiveData<Boolean> get() = repository.loading

    val levelState = LevelState()

    /** The deductible picker's error: set when going on without a deductible for a level that has one. */
    var pickerState: String? = null
        private set

    override fun attach(repository: InsurancesSignUpVehicleRepository, dataViewModel: InsurancesSignUpVehicleDataViewModel, context: Context) {
        // Made again (back from a help page), the step's view attaches again: the sources are added once.
        if (isAttached) return
        super.attach(repository, dataViewModel, context)
        levelSelection.addSource(repository.baseInfo) { levelSelection.value = it?.level }
        deductibleOptions.addSource(repository.baseInfo) { deductibleOptions.value = it?.deductibles }
        extraInformation.addSource(repository.proposal) { extraInformation.value = it?.informationalMessage }
        levels.addSource(repository.baseInfo) { levels.value = it?.insuranceLevels }
        levelState.selectedDeductible.addSource(repository.baseInfo) { info ->
            levelState.selectedDeductible.value = info?.selected(info.deductibles, info.deductible)
        }
        // The first visit asks for the bank's proposal of the vehicle.
        if (repository.baseInfo.value == null) requestPrice()
    }

    override fun selectedLevel(): InsuranceLevelInformation? = levelState.currentLevelInformation()

    override fun selectLevel(level: InsuranceLevelInformation) {
        if (level.name == repository.level || repository.loading.value == true) return
        repository.level = level.name
        // The package is the level's own: the bank proposes its first again.
        repository.packageName = null
        pickerState = null
        requestPrice()
    }

    /** Prices the deductible picked. */
    fun selectDeductible(option: Option?) {
        if (option == null || option.value == repository.deductible) return
        repository.deductible = option.value
        pickerState = null
        requestPrice()
    }

    /** The help page on the vehicle damage deductible. */
    fun showDamageDeductibleHelp() = showPage(
        context.getString(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible),
        context.getString(R.string.sni_insurance_sign_up_vehicle_about_damage_deductible_help_text)
    )

    /** The price row's tap: the price a month and a year. */
    fun confirmClicked() = showPriceDetails()

    /** The price row's "more": as its tap. */
    fun changedCustomisedValue() = confirmClicked()

    fun compareButtonClickEventHandler() = ContinueHandler()

    /** Going on from the step. */
    inner class ContinueHandler {
        fun approve() {
            if (repository.loading.value == true || repository.proposal.value == null) return
            if (levelState.currentLevelInformation()?.hasDeductible == true && repository.deductible == null) {
                pickerState = context.getString(R.string.p13_vehicle_deductible_missing)
                levelSelection.value = levelSelection.value
                return
            }
            navigate(R.id.toAdditionalInfoFragment)
        }
    }

    /** The level chosen and its deductible, as the bank priced them. */
    inner class LevelState {
        val selectedDeductible = MediatorLiveData<Option?>()

        fun currentLevelInformation(): InsuranceLevelInformation? =
            repository.baseInfo.value?.let { info -> info.insuranceLevels?.firstOrNull { it.name == info.level } }
    }
}
