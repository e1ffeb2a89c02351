package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val AML_HYBRID_ACTIVITY = "se.belleto.calritix.feature.aml.AmlHybridActivity"

/** The anti-money-laundering questions: the bank's web form of them. */
object AmlNavigator {

    fun createHybridIntent(context: Context): Intent = Navigator.createIntent(context, AML_HYBRID_ACTIVITY)
}
