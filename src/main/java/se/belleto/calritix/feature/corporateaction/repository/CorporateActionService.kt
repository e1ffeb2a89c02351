package se.belleto.calritix.feature.corporateaction.repository

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.Election
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.Reason

/** A corporate action of the customer's and the answer to it, at the bank. */
interface CorporateActionService {
    @GET("securities/corporate-actions/{id}")
    suspend fun getCorporateAction(@Path("id") id: String): RepoResult<CorporateActionDetails>

    @POST("securities/corporate-actions/{id}/answer")
    suspend fun answer(@Path("id") id: String, @Body request: AnswerRequest): RepoResult<AnswerResponse>

    @DELETE("securities/corporate-actions/{id}/answer")
    suspend fun removeAnswer(@Path("id") id: String): RepoResult<CorporateActionDetails>
}

/**
 * The bank's corporate action: the event ([description], by [company]), the account's holding ([availableRights]),
 * the price of a new share ([pricePerShare], a rights issue's), the answers offered and the one kept ([answer]),
 * the account's money to trade for and whether the customer may answer on it.
 */
data class CorporateActionDetails(
    val id: String?,
    val title: String?,
    val corporateActionType: CorporateActionType?,
    val company: String?,
    val description: String?,
    val deadline: String?,
    val paymentDeadline: String?,
    val instrument: Instrument?,
    val account: Account?,
    val availableRights: Long?,
    val pricePerShare: Amount?,
    val elections: List<Election>?,
    val answer: Answer?,
    val tradingPower: Amount?,
    val permissions: Permissions?,
) {
    data class Instrument(val name: String?)

    data class Account(val accountName: String?, val accountNumber: String?)

    data class Answer(val electionId: String?, val unitsToParticipate: Long?, val unitsToOversubscribe: Long?)

    data class Permissions(val hasAccess: Boolean?, val accessRights: Reason?)
}

/** An answer: the election chosen and, where it asks for them, the units to take part with and to oversubscribe. */
data class AnswerRequest(val electionId: String, val unitsToParticipate: Long?, val unitsToOversubscribe: Long?)

/** The answer kept: the bank's [message], what it costs ([totalAmount]) and the corporate action as it now stands. */
data class AnswerResponse(val message: String?, val totalAmount: Amount?, val corporateAction: CorporateActionDetails?)
