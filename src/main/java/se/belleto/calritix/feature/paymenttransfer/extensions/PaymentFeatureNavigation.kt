package se.belleto.calritix.feature.paymenttransfer.extensions

import android.os.Bundle

/** Where the payment overview activity opens: a destination of its own graph, or another graph. */
sealed class PaymentFeatureNavigation {
    data class ToFragment(val destinationId: Int, val args: Bundle?) : PaymentFeatureNavigation()
    data class ToNavGraph(val navGraphId: Int, val args: Bundle?) : PaymentFeatureNavigation()
}
