package se.belleto.calritix.feature.investmentAccount.model

import android.content.Context
import android.content.Intent
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.savingsinvestments.securities.common.EtiOrderType
import se.belleto.calritix.feature.savingsinvestments.securities.common.securitiesPageIntent

/** The page that tells more of the security [holding] of the account [accountId]; null when the bank names none. */
fun resolveMoreInfoIntent(context: Context, holding: Holding, accountId: String?): Intent? =
    holding.instrumentKey?.id?.id?.let {
        context.securitiesPageIntent(
            instrumentId = it,
            instrumentName = holding.name,
            instrumentShortName = holding.shortName,
            instrumentType = null,
            etiOrderType = EtiOrderType.INVEST_IN_STOCK,
            depotNumber = accountId,
            source = "holdings",
            instrumentKey = holding.instrumentKey.internalId
        )
    }
