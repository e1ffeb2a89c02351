/*
 * Activity whose only code hands BaseActivity the biometric enrollment layout.
 */
package se.belleto.calritix.feature.biometricenrollment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class BiometricEnrollmentActivity : BaseActivity(R.layout.activity_biometric_enrollment)
