/*
 * Activity whose whole content is the re-onboarding BankID layout resource.
 */
package se.belleto.calritix.settings.bankid.reonboard.activity

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class ReOnboardBankIdActivity : BaseActivity(R.layout.activity_re_onboard_bankid)
