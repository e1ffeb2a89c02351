/*
 * Carries the activation screen's arguments through a Bundle: toBundle writes all three under
 * their own names, and fromBundle reads them back and requires both ids. The key "signingcaseId"
 * has a lower-case c, and the view model reads the same key from its SavedStateHandle.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the activation screen: the signed case, its enrollment and the accepted terms. */
public data class BiometricEnrollActivationFragmentArgs(
  public val signingcaseId: String,
  public val enrollmentId: String,
  public val terms: String? = null
) : NavArgs {
  /**
   * terms is written even when it is null.
   */
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("signingcaseId", this.signingcaseId)
    result.putString("enrollmentId", this.enrollmentId)
    result.putString("terms", this.terms)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): BiometricEnrollActivationFragmentArgs {
      bundle.setClassLoader(BiometricEnrollActivationFragmentArgs::class.java.classLoader)
      // A missing or null id throws IllegalArgumentException with this message. terms may be
      // absent and then stays null.
      val signingcaseId = requireNotNull(bundle.getString("signingcaseId")) { "Argument \"signingcaseId\" is missing" }
      val enrollmentId = requireNotNull(bundle.getString("enrollmentId")) { "Argument \"enrollmentId\" is missing" }
      return BiometricEnrollActivationFragmentArgs(signingcaseId, enrollmentId, bundle.getString("terms"))
    }
  }
}
