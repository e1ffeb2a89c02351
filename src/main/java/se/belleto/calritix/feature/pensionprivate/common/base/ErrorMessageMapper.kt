/*
 * Maps a general error to display text: a local error's code is read as a string resource id, a
 * remote error's description is shown as is, and other types or a null description give the
 * unknown-error string.
 */
package se.belleto.calritix.feature.pensionprivate.common.base

import android.content.Context
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError

internal class ErrorMessageMapper(private val context: Context): (GeneralError) -> String {
    override fun invoke(error: GeneralError): String {
        return when (error) {
            is LocalGeneralError -> context.getString(error.code().toInt())
            is RemoteGeneralError -> error.description()
            else -> null
        } ?: context.getString(R.string.error_dialog_unknown)
    }
}
