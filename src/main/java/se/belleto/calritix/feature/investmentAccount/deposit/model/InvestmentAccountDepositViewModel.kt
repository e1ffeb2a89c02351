/*
 * Sends the deposit form to the bank, using the state the deposit activity's screens share. The
 * view model reads the base-info link from the launching intent, loads the base info into the
 * shared request cache and the form's from-accounts, posts the entered deposit, and follows the
 * answer's continue link once the deposit is signed. Only the field errors live in the view model
 * itself. Obtain it through get or getInstance, because they attach the activity singleton;
 * without it, loading and sending return at once.
 */
package se.belleto.calritix.feature.investmentAccount.deposit.model

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.DepositRequest
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.IskDepositBaseInfoResponse
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.TransferResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The bank's deposit calls: the base info at the link the opener gives, the deposit posted to it, and a signed deposit's approval. */
interface InvestmentAccountDepositService {
    @GET
    suspend fun getBaseInfo(@Url url: String): RepoResult<IskDepositBaseInfoResponse>

    @POST
    suspend fun deposit(@Url url: String, @Body request: DepositRequest): RepoResult<TransferResponse>

    @GET
    suspend fun approve(@Url url: String): RepoResult<TransferResponse>
}

/** The deposit form's view model: loads what the bank offers and sends the deposit. */
class InvestmentAccountDepositViewModel : AsyncRetroFitViewModel() {

    private val service = createService(InvestmentAccountDepositService::class.java)
    private var singleton: InvestmentAccountDepositActivitySingleton? = null
    private val errorData = MutableLiveData<Map<String, String>>()

    /** The deposit link of the kind of account the opener names. */
    private fun baseInfoUri(): String? = singleton?.logic?.launchData?.intent?.let { intent ->
        listOf("extraIskDepositBaseInfoUri", "extraEtDepositBaseInfoUri", "extraCeDepositBaseInfoUri")
            .firstNotNullOfOrNull { intent.getStringExtra(it) }
    }

    /** Loads the base info once. */
    fun initialize() {
        val cache = singleton?.requestCache ?: return
        // A value on the base-info request means it was already loaded, so a new screen or a
        // second call does not fetch it again.
        if (cache.baseInfoRequest.value != null) return
        // The link is the first intent extra present, checked in the order ISK, ET, CE; with none
        // of them, nothing loads.
        val uri = baseInfoUri() ?: return
        launchRequest(cache.baseInfoRequest, { result ->
            (result as? RepoResult.Success)?.data?.fromAccounts?.let { singleton?.userData?.fromAccounts?.value = it }
        }) { service.getBaseInfo(uri) }
    }

    /** Sends the deposit the customer entered. */
    fun approve() {
        val data = singleton?.userData ?: return
        val cache = singleton?.requestCache ?: return
        val uri = baseInfoUri() ?: return
        // The date is kept in UTC milliseconds, so formatting it in UTC keeps the chosen day; for
        // example, 0 gives "1970-01-01". With no date, null is sent.
        val date = data.date.value?.let { SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it)) }
        // A chosen periodicity is sent only while isRecurring is true; otherwise the periodicity
        // is null.
        val request = DepositRequest(
            data.selectedAccount.value?.getId(), data.amount.value, date, data.note.value,
            data.periodicity.value.takeIf { data.isRecurring.value == true },
        )
        launchRequest(cache.depositRequest, { result ->
            // The bank's refusals of a field show on that field.
            val fieldErrors = ((result as? RepoResult.Error)?.errorMessages as? RemoteErrorMessages)?.fieldErrors.orEmpty()
            // Errors without a field are dropped, and for a repeated field the last message wins.
            // A successful answer yields an empty map, which clears earlier errors.
            errorData.value = fieldErrors.mapNotNull { error -> error.field?.let { it to error.message.orEmpty() } }.toMap()
            // The form is rebuilt after every answer, so the new field errors show.
            data.refreshTrigger.value = Unit
        }) { service.deposit(uri, request) }
    }

    /** Asks the bank for the deposit the customer has signed, at the `continue` link of its answer. */
    fun approveSigned() {
        val cache = singleton?.requestCache ?: return
        // This does nothing until the deposit's answer carries a continue link.
        val link = cache.depositRequest.currentData()?.links?.continueLink ?: return
        launchRequest(cache.approveRequest) { service.approve(link.uri) }
    }

    fun getErrorData(): MutableLiveData<Map<String, String>> = errorData

    /** Whether the deposit recurs. */
    fun liveData(): LiveData<Boolean>? = singleton?.userData?.isRecurring

    companion object {
        fun get(activity: FragmentActivity): InvestmentAccountDepositViewModel? {
            val singleton = InvestmentAccountDepositActivitySingleton.get(activity) ?: return null
            // The provider returns one instance per activity, and each call attaches that
            // activity's singleton to it.
            return ViewModelProvider(activity)[InvestmentAccountDepositViewModel::class.java].apply { this.singleton = singleton }
        }

        fun getInstance(context: Context?): InvestmentAccountDepositViewModel? {
            var current = context
            // Walks wrapper contexts down to a FragmentActivity; a plain Activity gives null.
            while (current is ContextWrapper && current !is FragmentActivity) {
                current = current.baseContext
            }
            return (current as? FragmentActivity)?.let { get(it) }
        }

        fun fromContext(context: Context?): InvestmentAccountDepositViewModel? = getInstance(context)
    }
}
