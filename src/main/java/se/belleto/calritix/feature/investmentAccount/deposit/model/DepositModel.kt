package se.belleto.calritix.feature.investmentAccount.deposit.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.DepositToAccount
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.IskDepositBaseInfoResponse
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.Periodicity
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.TransferResponse
import se.belleto.calritix.feature.investmentAccount.model.AnalyticsInvestmentAccount
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/** What the customer has entered in the deposit form. */
class UserData {
    val fromAccounts = MutableLiveData<List<BaseInfoAccount>>()
    val selectedAccount = MutableLiveData<BaseInfoAccount?>()
    val amount = MutableLiveData<String?>()
    val note = MutableLiveData<String?>()

    /** The chosen date in UTC milliseconds; none means as soon as possible. */
    val date = MutableLiveData<Long?>()
    @JvmField val transferDate: MutableLiveData<Long?> = date
    val isRecurring = MutableLiveData(false)
    @JvmField val isScheduled: MutableLiveData<Boolean?> = MutableLiveData()
    val periodicity = MutableLiveData<Periodicity?>()

    /** Whether the fields are checked as they are entered (after the first try to approve). */
    val validation = MutableLiveData(false)

    /** Set to have the form rebuilt. */
    val refreshTrigger = MutableLiveData<Unit>()
}

/** The deposit's requests, shared by the form and its handlers. */
class RequestCache {
    val baseInfoRequest = AsyncRequestLiveData<IskDepositBaseInfoResponse>()
    val accountsRequest = AsyncRequestLiveData<IskDepositBaseInfoResponse>()
    val accountDetailsRequest = AsyncRequestLiveData<IskDepositBaseInfoResponse>()
    val depositRequest = AsyncRequestLiveData<TransferResponse>()
    val approveRequest = AsyncRequestLiveData<TransferResponse>()

    /** The requests whose errors the form shows. */
    val errorItems: List<AsyncRequestLiveData<*>> = listOf(baseInfoRequest, depositRequest, approveRequest)
}

/** The intent that opened the deposit. */
class LaunchData(val intent: Intent?)

/** The deposit's rules over the shared state: which account the money goes to. */
class InvestmentAccountDepositLogic(val launchData: LaunchData, val requests: RequestCache) {
    /** The account deposited to, as the bank gives it. */
    fun toAccount(): DepositToAccount? = requests.baseInfoRequest.currentData()?.toAccount
}

/** The state the deposit activity's screens share. */
class InvestmentAccountDepositActivitySingleton(activity: Activity) {
    @JvmField val userData = UserData()
    val requestCache = RequestCache()
    val logic = InvestmentAccountDepositLogic(LaunchData(activity.intent), requestCache)
    val analytics = AnalyticsInvestmentAccount()

    companion object {
        private const val KEY = "investmentAccountDeposit"

        fun get(activity: Activity): InvestmentAccountDepositActivitySingleton? =
            ActivityScopedSingletonManager.getCacheSet(activity)
                ?.singletons
                ?.getOrPut(KEY) { InvestmentAccountDepositActivitySingleton(activity) } as? InvestmentAccountDepositActivitySingleton

        /** The state of the activity this context belongs to; null without one. */
        fun getInstance(context: Context?): InvestmentAccountDepositActivitySingleton? {
            var current = context
            while (current is ContextWrapper && current !is Activity) {
                current = current.baseContext
            }
            return (current as? Activity)?.let { get(it) }
        }
    }
}
