package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.content.Intent
import android.os.Build
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHolding

/** The holding account an intent was opened for, or null when it names none. */
fun Intent.getPortfolioHoldingOrNull(): PortfolioHolding? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra("extraPortfolioHolding", PortfolioHolding::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra("extraPortfolioHolding")
    }
