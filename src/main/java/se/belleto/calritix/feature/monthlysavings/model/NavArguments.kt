package se.belleto.calritix.feature.monthlysavings.model

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R

/** The start destination of the monthly savings graph for this intent: the overview. */
fun Intent.toNavArguments(): Int = R.id.startFragment

/** The start arguments of the graph: the account or the deposit order the flow opens with. */
fun Intent.buildNavArguments(account: String? = null, orderId: String? = null): Bundle =
    bundleOf("account" to account, "orderId" to orderId)
