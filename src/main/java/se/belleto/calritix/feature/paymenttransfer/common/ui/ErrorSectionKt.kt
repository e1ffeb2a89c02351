/*
 * Turns a general error into display text: local errors use their string resource, which must be
 * non-null, and all others use their message text.
 */
@file:JvmName("ErrorSectionKt")

package se.belleto.calritix.feature.paymenttransfer.common.ui

import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.ui.utils.OakText

fun GeneralError.toOakText(): OakText
{
    return when (this)
    {
        is LocalGeneralError -> OakText(this.messageRes!!)
        else -> OakText(this.message.toString())
    }
}
