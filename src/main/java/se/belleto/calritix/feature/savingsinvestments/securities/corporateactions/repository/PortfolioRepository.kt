package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.repository

import retrofit2.http.GET
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui.CorporateAction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionsResponse

/** The corporate actions on the customer's holdings that ask for an answer, from the bank. */
class PortfolioRepository {

    private val service = ListItemUtils.createService(CorporateActionsService::class.java, "create(...)") as CorporateActionsService

    /** The customer's corporate actions; none where the bank gives no answer. */
    suspend fun getCorporateActions(): List<CorporateAction> =
        (service.getCorporateActions() as? RepoResult.Success)?.data?.corporateActions.orEmpty().map { action ->
            CorporateAction(
                // No flag: the country flags (`savingsinvestments/extensions/FlagUtilsKt.kt`) are out with their art.
                0,
                action.instrument?.name ?: "",
                action.id ?: "",
                action.electionStatus,
                action.title,
                action.eventType,
                action.startDate,
                action.endDate,
                action.deadline,
                action.account?.accountName ?: "",
                action.referenceId ?: "",
                action.account?.accountNumber ?: "",
                action.account?.id ?: ""
            )
        }
}

interface CorporateActionsService {
    @GET("securities/corporate-actions")
    suspend fun getCorporateActions(): RepoResult<CorporateActionsResponse>
}
