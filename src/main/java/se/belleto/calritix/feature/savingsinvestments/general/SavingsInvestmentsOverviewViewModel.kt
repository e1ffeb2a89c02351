package se.belleto.calritix.feature.savingsinvestments.general

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.math.BigDecimal
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.Permissions
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.FundAsset
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.savingsinvestments.holdings.model.HoldingsLogic
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/**
 * The customer's holding accounts and their holdings, from the bank's `PortfolioHoldings` link: loaded
 * when first created and again on [refresh].
 */
class SavingsInvestmentsOverviewViewModel : ViewModel() {

    /** What the overview shows: loading (null portfolios), the holdings, or that they could not be had. */
    data class UiState(
        val portfolios: List<Portfolio>? = null,
        val isError: Boolean = false,
    ) {
        /** The market value of every holding of every account. */
        val totalValue: BigDecimal
            get() = portfolios.orEmpty().fold(BigDecimal.ZERO) { sum, portfolio -> sum + portfolio.marketValue }

        /** Market value less acquisition value, over every holding. */
        val totalChange: BigDecimal
            get() = portfolios.orEmpty().fold(BigDecimal.ZERO) { sum, portfolio -> sum + portfolio.change }
    }

    /** A holding account (portfolio) as the bank sends it. */
    data class Portfolio(
        val id: String,
        val name: String?,
        val type: PortfolioHoldingType?,
        val accountNumber: String?,
        val holdings: List<Holding>?,
        /** What the customer may do on the account (buy, sell), as the equity holding's page asks. */
        val permissions: Permissions? = null,
    ) {
        val marketValue: BigDecimal
            get() = holdings.orEmpty().fold(BigDecimal.ZERO) { sum, holding -> sum + (holding.marketValue ?: BigDecimal.ZERO) }

        /** The holdings' change since purchase; a holding without a value or acquisition value adds none. */
        val change: BigDecimal
            get() = holdings.orEmpty().fold(BigDecimal.ZERO) { sum, holding -> sum + (holding.change ?: BigDecimal.ZERO) }
    }

    /** One instrument held in a portfolio. */
    data class Holding(
        val id: String,
        val instrumentId: String?,
        val instrumentType: String?,
        val name: String?,
        val quantity: BigDecimal?,
        val marketValue: BigDecimal?,
        val acquisitionValue: BigDecimal?,
        /** A share's market data and what it cost, as its details show them; none for a fund. */
        val asset: EquityAsset? = null,
        /** A fund's figures as its holding's page shows them; none for a share. */
        val fundAsset: FundAsset? = null,
    ) {
        val change: BigDecimal?
            get() = if (marketValue != null && acquisitionValue != null) marketValue - acquisitionValue else null
    }

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** What the overview keeps besides its state: the Aktiellt sign-on ticket. */
    val holdingsLogic = HoldingsLogic()

    init {
        refresh()
    }

    /** Fetches a new sign-on ticket to Aktiellt from the bank (`AktielltSso`) into [HoldingsLogic.ssoLiveData]. */
    fun startSsoRefresh() {
        val link = TdeLinkProvider.getLink(AKTIELLT_SSO) ?: return
        val main = Handler(Looper.getMainLooper())
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {}

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    val ticket = if (response.isSuccessful) {
                        try {
                            Gson().fromJson(body, SsoTicket::class.java)?.ticket
                        } catch (e: JsonParseException) {
                            null
                        }
                    } else null
                    if (ticket != null) main.post { holdingsLogic.ssoLiveData?.value = ticket }
                }
            })
    }

    fun refresh() {
        val link = TdeLinkProvider.getLink(PORTFOLIO_HOLDINGS)
        if (link == null) {
            _uiState.value = UiState(isError = true)
            return
        }
        val main = Handler(Looper.getMainLooper())
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _uiState.value = UiState(isError = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { it.body?.string().orEmpty() }
                    val holdings = if (response.isSuccessful) {
                        try {
                            Gson().fromJson(body, Holdings::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }
                    } else null
                    main.post {
                        _uiState.value = if (holdings == null) UiState(isError = true) else UiState(holdings.portfolios.orEmpty())
                    }
                }
            })
    }

    /** The bank's answer. */
    private class Holdings(val portfolios: List<Portfolio>?)

    private class SsoTicket(val ticket: String?)

    companion object {
        private const val PORTFOLIO_HOLDINGS = "PortfolioHoldings"
        private const val AKTIELLT_SSO = "AktielltSso"
    }
}
