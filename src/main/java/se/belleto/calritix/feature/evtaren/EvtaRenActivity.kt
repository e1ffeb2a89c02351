/*
 * Hosts the transfer-holdings screen by passing its layout to BaseActivity.
 */
package se.belleto.calritix.feature.evtaren

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class EvtaRenActivity : BaseActivity(R.layout.activity_transfer_holdings)
