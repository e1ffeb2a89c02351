package se.belleto.calritix.lib.signing.service

import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.signing.model.PhotoTanImageResponse
import se.belleto.calritix.lib.signing.model.SecurityControlAnswer
import se.belleto.calritix.lib.signing.model.SecurityControlResponse
import se.belleto.calritix.lib.signing.model.SigningOrderResponse
import se.belleto.calritix.lib.signing.model.SigningResponseRequest
import se.belleto.calritix.lib.signing.model.SigningStatusResponse

/**
 * Opens, polls and answers signing orders at the bank.
 */
class SigningRepository(
    private val service: SigningService = createService(SigningService::class.java)
) {

    /**
     * Andromeda flows name the order by its signing id, TDE flows by the sign link they were given.
     */
    suspend fun initiate(args: SigningInitiationArgs): RepoResult<SigningOrderResponse> =
        when (args) {
            is SigningInitiationArgs.AndromedaArgs -> service.order(args.orderReference)
            is SigningInitiationArgs.TdeArgs -> service.initiate(args.link.href)
        }

    suspend fun status(orderReference: String): RepoResult<SigningStatusResponse> =
        service.collect(orderReference)

    suspend fun photoTanImage(orderReference: String): RepoResult<PhotoTanImageResponse> =
        service.photoTanImage(orderReference)

    /** Answers a security-token or photoTAN order with the code the customer read off the device. */
    suspend fun respond(orderReference: String, response: String): RepoResult<SigningStatusResponse> =
        service.respond(orderReference, SigningResponseRequest(response))

    suspend fun securityControl(orderReference: String): RepoResult<SecurityControlResponse> =
        service.securityControl(orderReference)

    /** Answers the security control of the order with the [question] the customer picked. */
    suspend fun answerSecurityControl(orderReference: String, question: String): RepoResult<SecurityControlResponse> =
        service.answerSecurityControl(orderReference, SecurityControlAnswer(question))

    /** Refuses the order at the bank: it can no longer be signed. */
    suspend fun cancel(orderReference: String): RepoResult<Unit> = service.cancel(orderReference)
}
