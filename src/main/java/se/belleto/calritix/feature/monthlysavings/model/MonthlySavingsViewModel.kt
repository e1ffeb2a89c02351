package se.belleto.calritix.feature.monthlysavings.model

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving
import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySavingsService
import se.belleto.calritix.feature.monthlysavings.retrofit.SavingAllocation
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel

/**
 * The monthly savings of the customer: lists them, starts one from the cart of [userData] and
 * changes or stops one, answering into the requests of [requestCache].
 */
class MonthlySavingsViewModel : AsyncRetroFitViewModel() {

    private val service = createService(MonthlySavingsService::class.java)

    var userData: UserData = UserData()
    var requestCache: RequestCache = RequestCache()

    override fun load() {
        launchRequest(requestCache.monthlySavingLiveData) { service.getSavings() }
    }

    fun fetchPowerPulse() {
        launchRequest(requestCache.powerPulseRequest) { service.getPowerPulse() }
    }

    fun fetchPowerPulseStatus() {
        launchRequest(requestCache.powerPulseStatusRequest) { service.getPowerPulseStatus() }
    }

    fun refresh() = refresh(requestCache.requests)

    /**
     * Starts saving [amount] a month from [accountId] on [dayOfMonth] in the funds of the cart, or
     * changes saving [savingId] to that; the list is fetched again once it is kept.
     */
    fun save(accountId: String, amount: Double, dayOfMonth: Int, savingId: String? = null) {
        val shares = userData.percentages.value.orEmpty()
        val saving = MonthlySaving(
            accountId = accountId,
            amount = amount,
            dayOfMonth = dayOfMonth,
            allocations = userData.allocations().mapNotNull { allocation ->
                allocation.fundId?.let { SavingAllocation(it, allocation.name, shares[it] ?: 0.0) }
            }
        )
        launchRequest(requestCache.saveRequest, { if (it is se.belleto.calritix.core.network.repository.RepoResult.Success) load() }) {
            if (savingId == null) service.startSaving(saving) else service.changeSaving(savingId, saving)
        }
    }

    /** Stops the saving [savingId]; the list is fetched again once it is stopped. */
    fun stop(savingId: String) {
        launchRequest(requestCache.stopRequest, { if (it is se.belleto.calritix.core.network.repository.RepoResult.Success) load() }) {
            service.stopSaving(savingId)
        }
    }
}

/**
 * The monthly savings view model of the activity of this context, sharing the activity's monthly
 * savings state; the customer's savings are fetched when they have not been yet.
 */
fun Context?.monthlySavingsViewModel(): MonthlySavingsViewModel? {
    val activity = generateSequence<Context>(this) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<FragmentActivity>().firstOrNull() ?: return null
    val singleton = activity.monthlySavingsActivitySingleton() ?: return null
    return ViewModelProvider(activity)[MonthlySavingsViewModel::class.java].apply {
        userData = singleton.userData
        requestCache = singleton.requestCache
        if (requestCache.monthlySavingLiveData.value == null && !isRequestInProgress()) load()
    }
}
