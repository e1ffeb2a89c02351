/*
 * Loads IPO data through two services that ListItemUtils creates when the repository is built: a
 * legacy service for the offerings list and a newer one for onboarding status.
 * getInitialPublicOffering fetches the whole list and picks one equity by id. It turns a missing
 * match into a local NOT_FOUND error and passes service errors through with their message and
 * code. isOnboardedToSnp reduces every result to a Boolean. Both are suspend functions and share
 * no mutable state.
 */
package se.belleto.calritix.feature.initialpublicoffering.retrofit.legacy

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.initialpublicoffering.models.legacy.EquityOffering
import se.belleto.calritix.feature.initialpublicoffering.models.legacy.InitialPublicOfferingsResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.OnBoardedStatusResponse
import se.belleto.calritix.savingsinvestments.service.InitialPublicOfferingService

class InitialPublicOfferingLegacyRepository {
    private val legacyService =
        ListItemUtils.createLegacyService(InitialPublicOfferingLegacyService::class.java, "create(...)")
            as InitialPublicOfferingLegacyService
    private val service =
        ListItemUtils.createService(InitialPublicOfferingService::class.java, "create(...)")
            as InitialPublicOfferingService

    suspend fun getInitialPublicOffering(id: String): RepoResult<EquityOffering> =
        when (val locationResult = legacyService.getInitialPublicOfferings()) {
            is RepoResult.Success -> {
                // The payload is cast unchecked, so a Success that carries any other type throws
                // ClassCastException here.
                val received = locationResult.data as InitialPublicOfferingsResponse
                // The first equity with this id wins, and a null equities list counts the same as
                // no match.
                val found = received.equities?.firstOrNull { it.id == id }

                found?.let {
                    RepoResult.Success(it)
                } ?: run {
                    // The NOT_FOUND error carries only a local message resource and no code
                    // argument.
                    RepoResult.Error(
                        localErrorMessage =
                            LocalErrorMessages(
                                message =
                                    listOf(
                                        LocalGeneralError(
                                            message = R.string.ipo_error_not_found,
                                            code = "NOT_FOUND",
                                        ),
                                    ),
                            ),
                    )
                }
            }

            is RepoResult.Error -> RepoResult.Error(locationResult.localErrorMessage, locationResult.code)
        }

    suspend fun isOnboardedToSnp(): Boolean {
        val result = service.getOnboardedStatus()
        // Only a Success whose isOnboarded is exactly true gives true. A false or null flag, or
        // any non-Success result, gives false.
        return when (result) {
            is RepoResult.Success -> {
                (result.data as OnBoardedStatusResponse).isOnboarded == true
            }

            else -> false
        }
    }
}
