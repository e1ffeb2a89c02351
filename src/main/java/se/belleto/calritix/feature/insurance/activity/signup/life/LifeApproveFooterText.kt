package se.belleto.calritix.feature.insurance.activity.signup.life

import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R

/** When a health or life insurance signed up for starts, as the approve steps show it. */
fun Fragment.lifeApproveFooterText(): String = getString(R.string.healthlife_insurance_sign_up_approve_start_date_value)
