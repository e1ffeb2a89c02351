@file:JvmName("SigningIntentExtKt")

package se.belleto.calritix.feature.savingsinvestments.components.signing

import android.content.Intent
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext

/** The intent of the savings signing (`SigningActivity`, opened by its name) of the agreement at this link. */
fun Link.toSigningIntent(): Intent =
    Navigator.createIntent(ApplicationContext.context, "se.belleto.calritix.feature.savingsinvestments.components.signing.SigningActivity")
        .putExtra("extraSignTdeLink", this)
