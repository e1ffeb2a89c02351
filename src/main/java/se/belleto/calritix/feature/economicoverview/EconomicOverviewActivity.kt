package se.belleto.calritix.feature.economicoverview

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/**
 * Activity to show economic overview.
 */
internal class EconomicOverviewActivity : BaseActivity(R.layout.activity_economic_overview)
