package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAccount
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/** What the customer has chosen and typed in the fund trading flow, and the intent that opened it. */
class UserDataCache(val intent: Intent?) {
    private val orderCache = OrderCache(intent)

    /** The account the money is taken from (a buy) or paid to (a sale). */
    val selectedAccount = MutableLiveData<BaseInfoAccount?>()

    /** The amount as typed. */
    val amountLiveData = MutableLiveData<String?>()

    /** The unit the amount is given in; a buy is always in kronor. */
    val unitLiveData = MutableLiveData(FundAmountUnit.ABSOLUTE)

    /** The recurring order being changed; none in this flow. */
    val recurringOrder = MutableLiveData<Any?>()

    /** Whether the first of a recurring order is placed at once; not asked in this flow. */
    val immediate = MutableLiveData(false)

    /** The fund account of a sale or switch; not known to this flow. */
    val fundAccount = MutableLiveData<FundAccount?>()

    /** The account name shown for a sale or switch: the holding's account, from the intent. */
    /** The fund search's query as typed, and the one last searched. */
    val searchQuery = MutableLiveData<CharSequence>()
    val appliedSearchQuery = MutableLiveData<CharSequence?>()

    /** Tells the fund search that a fund was chosen elsewhere; nothing in this flow does. */
    val fundSelection = MutableLiveData<Any?>()

    val accountName: String? get() = intent?.getStringExtra("extraAccountName")

    fun orderType(): FundOrderType? = orderCache.orderType

    fun getAmountUnit(): FundAmountUnit = unitLiveData.value ?: FundAmountUnit.ABSOLUTE

    fun setAmount(amount: String?) {
        if (amountLiveData.value != amount) amountLiveData.value = amount
    }

    fun getAmountText(): String? = amountLiveData.value
}
