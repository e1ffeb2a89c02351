package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.content.Intent
import androidx.core.content.IntentCompat
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHolding

/** The extra that carries the holding account a screen of the account was started for. */
const val EXTRA_PORTFOLIO_HOLDING = "extraPortfolioHolding"

/** The holding account [intent] was started for, where it carries one. */
fun getPortfolioHolding(intent: Intent?): PortfolioHolding? =
    intent?.let { IntentCompat.getParcelableExtra(it, EXTRA_PORTFOLIO_HOLDING, PortfolioHolding::class.java) }
