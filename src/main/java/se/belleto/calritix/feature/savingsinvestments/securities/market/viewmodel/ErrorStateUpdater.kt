/*
 * Turns a failed repository result into a copy of one of three screen states, with loading cleared
 * and an error attached. The object is itself the state-update function: the caller passes the
 * current state to invoke, and kind chooses which class that state is cast to and which error type
 * is stored. The two market branches share resolveErrorMessage, which reads the messages produced
 * by toErrorMessages. The newsletter branch reads the raw general errors directly.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.toErrorMessages
import se.belleto.calritix.core.ui.BaseViewModel

/**
 * Puts a failed [RepoResult] into a screen state.
 * [kind] 0 updates a [MarketListInstrumentFiltersState], 1 a [MarketListInstrumentsState],
 * anything else a [NewsLetterState].
 */
class ErrorStateUpdater private constructor(
    @JvmField val kind: Int,
    @JvmField val error: RepoResult.Error
) : (Any?) -> Any? {

    /**
     * Fixes kind at 2, so every state passed to this instance goes through the newsletter branch.
     */
    constructor(error: RepoResult.Error) : this(2, error)

    constructor(model: BaseViewModel, error: RepoResult.Error, kind: Int) : this(kind, error)

    /**
     * The state must match kind. A state of another class, or null, fails the cast with an
     * exception rather than being returned unchanged.
     */
    override fun invoke(state: Any?): Any? =
        when (kind) {
            0 -> (state as MarketListInstrumentFiltersState).copy(
                isLoadingMarketList = false,
                error = MarketListInstrumentsError.GeneralError(resolveErrorMessage())
            )
            1 -> (state as MarketListInstrumentsState).copy(
                isLoading = false,
                error = MarketListInstrumentsError.GeneralError(resolveErrorMessage())
            )
            else -> {
                val newsLetterState = state as NewsLetterState
                // Only the first general error is used, and only if it is a RemoteGeneralError.
                // Otherwise the newsletter error carries a null message.
                val general = (error.errorMessages?.generalErrors ?: emptyList()).firstOrNull() as? RemoteGeneralError
                newsLetterState.copy(
                    isLoading = false,
                    error = NewsLetterError.GeneralError(general?.message)
                )
            }
        }

    // First general error, else first field error, else the generic text.
    private fun resolveErrorMessage(): String {
        val errorMessages = error.toErrorMessages()
        val errorMessage = when (errorMessages) {
            is RemoteErrorMessages -> {
                val generalMessage = errorMessages.generalErrors?.firstOrNull()?.message
                if (generalMessage != null) {
                    generalMessage
                } else {
                    errorMessages.fields?.firstOrNull()?.message
                }
            }
            is LocalErrorMessages -> {
                val general = errorMessages.generalErrors?.firstOrNull()
                val stringId = if (general != null) {
                    general.messageRes
                } else {
                    errorMessages.fields?.firstOrNull()?.messageRes
                }
                // Local messages hold string resource ids, so the chosen id is turned into text
                // here.
                stringId?.let(ResourcesUtil::getString)
            }
            else -> {
                null
            }
        } ?: ResourcesUtil.getString(R.string.generic_unknown_error)

        return errorMessage
    }
}
