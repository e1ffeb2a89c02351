/*
 * Loads the user's saved classification through the repository and applies it to the view model.
 * The remote category is mapped to the UI enum and passed separately, while the remote object
 * itself is applied with its category reset to UNCATEGORISED. A success without data and a
 * repository error both end in handleError tagged FetchClassification. The loading flag is set
 * before the request is made.
 */
package se.belleto.calritix.feature.marketdataclassification.ui

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.savingsinvestments.model.RemoteClassificationCategoryType

/**
 * Fetches user's saved Classification data from Api.
 */
internal suspend fun MarketDataClassificationViewModel.fetchClassification() {
    setState { it.copy(isLoading = true) }

    when (val result = classificationRepository.fetchClassification()) {
        is RepoResult.Success -> {
            val classification = result.data

            if (classification != null) {
                // Only the two known remote values map across. Any other remote value becomes
                // UNCATEGORISED.
                val newCategoryType = when (classification.categoryType) {
                    RemoteClassificationCategoryType.PROFESSIONAL -> ClassificationCategoryType.PROFESSIONAL
                    RemoteClassificationCategoryType.NON_PROFESSIONAL -> ClassificationCategoryType.NON_PROFESSIONAL
                    else -> ClassificationCategoryType.UNCATEGORISED
                }

                // The remote copy's category is cleared. The category that counts travels in
                // newCategoryType.
                val remoteClassification = classification.copy(categoryType = RemoteClassificationCategoryType.UNCATEGORISED)

                applyRemoteClassification(remoteClassification, newCategoryType)
            } else {
                // A success whose data is null is turned into an error carrying the generic
                // unknown-error text, so the user sees the same path as a failed request.
                handleError(
                    result = RepoResult.Error(
                        RemoteErrorMessages(
                            listOf(
                                RemoteGeneralError(ResourcesUtil.getString(R.string.generic_unknown_error))
                            )
                        )
                    ),
                    error = ApiError.FetchClassification
                )
            }
        }
        is RepoResult.Error -> {
            handleError(
                result = result,
                error = ApiError.FetchClassification
            )
        }
    }
}
