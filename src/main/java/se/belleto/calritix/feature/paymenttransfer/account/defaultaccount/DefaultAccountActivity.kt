/*
 * Hosts the default-account screen by inflating its layout through the shared base activity.
 */
package se.belleto.calritix.feature.paymenttransfer.account.defaultaccount

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class DefaultAccountActivity : BaseActivity(R.layout.activity_default_account)
