/*
 * Sends the chosen category to the API and reports the result as a saved effect with a title and
 * body. A missing or UNCATEGORISED classification sets dialogActive to false and sends no request.
 * Otherwise the dialog flag is set, the professional flag is posted and the returned
 * classification is applied. The title then depends on whether the category counts as changed, and
 * errors go to handleError tagged UpdateClassification.
 */
package se.belleto.calritix.feature.marketdataclassification.ui

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.savingsinvestments.model.RemoteClassificationResponse

/**
 * Saves user's updated Classification data to Api.
 */
internal suspend fun MarketDataClassificationViewModel.saveClassification() {
    val stateValue = state.value

    val classification = stateValue.classification

    if (classification == null || classification.categoryType == ClassificationCategoryType.UNCATEGORISED) {
        setState { it.copy(dialogActive = false) }
        return
    }

    setState { it.copy(dialogActive = true) }

    val saveClassificationResult = classificationRepository.api.updateClassification(
        classificationId = classification.id,
        remoteClassificationResponse = RemoteClassificationResponse(
            professional = classification.categoryType == ClassificationCategoryType.PROFESSIONAL
        )
    )

    when (saveClassificationResult) {
        is RepoResult.Success -> {
            val newClass = applyRemoteClassification(
                remoteClassification = saveClassificationResult.data,
                categoryType = state.value.categoryType
            )

            // previous is read from state after applyRemoteClassification returns, and from is the
            // category of the classification that call returned.
            val previous = state.value.categoryType
            val from = newClass.categoryType

            // A first classification from UNCATEGORISED doesn't count as a change for the flow's
            // default category. In the old flow, UNCATEGORISED to PROFESSIONAL gives false and
            // UNCATEGORISED to NON_PROFESSIONAL gives true. The new flow does the reverse for
            // NON_PROFESSIONAL.
            val wasChanged = from != previous &&
                if (AppConfigStore.get().isNewFlow()) {
                    previous != ClassificationCategoryType.UNCATEGORISED || from != ClassificationCategoryType.NON_PROFESSIONAL
                } else {
                    previous != ClassificationCategoryType.UNCATEGORISED || from != ClassificationCategoryType.PROFESSIONAL
                }

            // One of four title strings is chosen by the new category and wasChanged. For a
            // change, a blank line and the matching extra text are appended.
            val title = ResourcesUtil.getString(
                if (from == ClassificationCategoryType.NON_PROFESSIONAL) {
                    if (wasChanged) {
                        R.string.market_data_classification_non_prof_from_prof
                    } else {
                        R.string.market_data_classification_non_prof
                    }
                } else {
                    if (wasChanged) {
                        R.string.market_data_classification_prof_from_non_prof
                    } else {
                        R.string.market_data_classification_prof
                    }
                }
            ) + if (wasChanged) {
                "\n\n" + ResourcesUtil.getString(
                    if (from == ClassificationCategoryType.NON_PROFESSIONAL) {
                        R.string.market_data_classification_non_prof_from_prof_extra
                    } else {
                        R.string.market_data_classification_prof_from_non_prof_extra
                    }
                )
            } else {
                ""
            }
            val body = ResourcesUtil.getString(R.string.market_data_classification_thanks)

            sendEffect(Effect.ClassificationSaved(body, title))
        }
        is RepoResult.Error -> {
            handleError(
                result = saveClassificationResult,
                error = ApiError.UpdateClassification
            )
        }
    }
}
