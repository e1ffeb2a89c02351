/*
 * Holds the arguments of the step-up landing screen and converts them to and from a Bundle.
 * Missing values fall back to the constructor defaults when read back.
 */
package se.belleto.calritix.feature.login.landing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.login.SlimLoginInformation

/** The arguments of the step-up login's landing screen. */
public data class SlimLoginLandingFragmentArgs(
  public val information: SlimLoginInformation = SlimLoginInformation(),
  public val isChangingLoginLevel: Boolean = false,
  public val forceQR: Boolean = false,
  public val autostartDisabled: Boolean = false
) : NavArgs {
  /** [information] under the name the landing screen reads. */
  public val loginInformation: SlimLoginInformation
    get() = information

  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelable("information", this.information as Parcelable)
    result.putBoolean("isChangingLoginLevel", this.isChangingLoginLevel)
    result.putBoolean("forceQR", this.forceQR)
    // A forced QR is also written as autostart disabled. For example, forceQR true with
    // autostartDisabled false is written as true, so arguments read back from this bundle have
    // both flags true.
    result.putBoolean("autostartDisabled", this.autostartDisabled || this.forceQR)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SlimLoginLandingFragmentArgs {
      // The class loader is set before the Parcelable is read, so that SlimLoginInformation can be
      // found.
      bundle.setClassLoader(SlimLoginLandingFragmentArgs::class.java.classLoader)
      @Suppress("DEPRECATION")
      val information = bundle.getParcelable<SlimLoginInformation>("information") ?: SlimLoginInformation()
      return SlimLoginLandingFragmentArgs(
        information,
        bundle.getBoolean("isChangingLoginLevel"),
        bundle.getBoolean("forceQR"),
        bundle.getBoolean("autostartDisabled")
      )
    }
  }
}
