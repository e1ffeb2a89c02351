/*
 * Holds the terms screen's loading flag, its documents and its errors.
 */
package se.belleto.calritix.settings.terms.model

import se.belleto.calritix.core.datamodels.error.UiErrors
import se.belleto.calritix.settings.terms.data.TermsCollection

data class TermsUiState(
    val isLoading: Boolean,
    val termsCollection: TermsCollection,
    val errors: UiErrors,
)
