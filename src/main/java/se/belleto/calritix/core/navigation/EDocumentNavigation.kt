/*
 * Builds the intent for the e-documents activity by class name through Navigator, with no extras.
 */
package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The documents (e-documents inbox). */
object EDocumentNavigation {

    const val EDOCUMENT_ACTIVITY = "se.belleto.calritix.feature.edocument.EDocumentActivity"

    fun getIntent(context: Context): Intent = Navigator.createIntent(context, EDOCUMENT_ACTIVITY)
}
