package se.belleto.calritix.feature.insurance.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.general.model.GeneralError

/**
 * The view model of a step of the vehicle sign-up: the sign-up's [repository] and [dataViewModel] (given by the step
 * once its graph's view models are there, [attach]), its refusals as [errors], its loading, and [events]: the
 * action of the step to go to, taken once.
 */
abstract class InsurancesSignUpVehicleBaseViewModel : ViewModel() {

    lateinit var repository: InsurancesSignUpVehicleRepository
        private set
    lateinit var dataViewModel: InsurancesSignUpVehicleDataViewModel
        private set
    protected lateinit var context: Context
        private set

    /** Set by a step that lists what it shows through the view model (none of this version does). */
    val items = MutableLiveData<ArrayList<com.xwray.groupie.Item<*>>>()
    val errors = MediatorLiveData<ArrayList<GeneralError>?>()
    val loading = MediatorLiveData<Boolean>()
    val events = MutableLiveData<androidx.navigation.NavDirections?>()

    /** Whether [attach] has run: the view model outlives its step's view, which attaches it again when made again (back). */
    protected val isAttached: Boolean get() = this::repository.isInitialized

    open fun attach(repository: InsurancesSignUpVehicleRepository, dataViewModel: InsurancesSignUpVehicleDataViewModel, context: Context) {
        if (isAttached) return
        this.repository = repository
        this.dataViewModel = dataViewModel
        this.context = context.applicationContext
        errors.addSource(repository.error) { message -> errors.value = message?.let { arrayListOf(GeneralError(it)) } }
        loading.addSource(repository.loading) { loading.value = it }
    }

    /** Goes on to the step of the graph's action [actionId]. */
    fun navigate(actionId: Int) {
        events.value = androidx.navigation.ActionOnlyNavDirections(actionId)
    }

    /** Asks the bank for the price of the choices made, [onPriced] after its answer. */
    fun requestPrice(onPriced: () -> Unit = {}) =
        repository.requestPrice(context, dataViewModel.vehicleProduct.value, dataViewModel.vehicleData.value, onPriced)

    /** The price of the choices a month and a year, on the page of a title and a message. */
    fun showPriceDetails() {
        val price = repository.proposal.value?.price ?: return
        showPage(
            context.getString(se.sparbankerna.calritix.R.string.p13_vehicle_price_title),
            context.getString(se.sparbankerna.calritix.R.string.p13_vehicle_price_text, price.monthly?.formatted, price.yearly?.formatted)
        )
    }

    /** Opens the page of [title] and [message] (the graph's toTitleAndMessageFragment). */
    fun showPage(title: String, message: String) {
        events.value = object : androidx.navigation.NavDirections {
            override val actionId: Int = se.sparbankerna.calritix.R.id.toTitleAndMessageFragment
            override val arguments: android.os.Bundle = android.os.Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
        }
    }

    /** The price proposal of the choices. */
    val proposalData: LiveData<se.belleto.calritix.feature.insurance.service.InsuranceHomeSignUpProposalResponse?>
        get() = repository.proposal
}
