package se.belleto.calritix.feature.monthlysavings.data.network.model

import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType

/** How often a saving is drawn, and until [endDate] (empty: no end). */
data class SavingsPeriod(val endDate: String, val periodicity: PeriodicityType)
