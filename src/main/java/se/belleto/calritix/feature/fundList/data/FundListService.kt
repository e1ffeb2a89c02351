package se.belleto.calritix.feature.fundList.data

import retrofit2.http.GET
import se.belleto.calritix.core.network.repository.RepoResult

/** One fund of the fund market: its code, name, ISIN, fund company, returns in percent, fee, risk class (1-7) and fund type (EQUITY, ...). */
data class FundListFund(
    val fundCode: String,
    val name: String,
    val isin: String? = null,
    val fundCompanyId: String = "",
    val threeMonths: Double? = null,
    val fiveYears: Double? = null,
    val fee: Double? = null,
    val risk: Int? = null,
    val type: String? = null,
)

data class FundListResponse(val funds: List<FundListFund> = emptyList())

/** The funds that can be bought or saved in. */
interface FundListService {
    @GET("funds/v1/list")
    suspend fun getFunds(): RepoResult<FundListResponse>
}
