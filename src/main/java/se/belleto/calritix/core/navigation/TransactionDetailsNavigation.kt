package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import se.belleto.calritix.core.datamodels.transactions.Transaction

const val TRANSACTION_DETAILS_ACTIVITY = "se.belleto.calritix.feature.transactiondetails.TransactionDetailsActivity"

/**
 * The newer details of [transaction] (`feature/transactiondetails/TransactionDetailsActivity`), which reads it from
 * the bundle "extraBundle" under "extraTransaction".
 */
fun transactionDetailsIntent(context: Context, transaction: Transaction): Intent =
    Navigator.createIntent(context, TRANSACTION_DETAILS_ACTIVITY)
        .putExtra("extraBundle", bundleOf("extraTransaction" to transaction))
