package se.belleto.calritix.settings.terms.data

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** A terms document: its title and its path on the bank's site. */
data class Terms(@StringRes val titleRes: Int, @StringRes val pathRes: Int)

/** The app's user terms and the terms of the software it is built with. */
data class TermsCollection(val attributionsTerms: List<Terms>, val userTerms: Terms)

/** The terms the settings list: documents the bank publishes, named by resources of the app. */
class TermsRepository {

    suspend fun getTermsCollection(): TermsCollection = TermsCollection(
        attributionsTerms = listOf(Terms(R.string.settings_terms_attributions_title, R.string.settings_terms_attributions_path)),
        userTerms = Terms(R.string.settings_terms_user_terms_title, R.string.settings_terms_user_terms_path),
    )
}
