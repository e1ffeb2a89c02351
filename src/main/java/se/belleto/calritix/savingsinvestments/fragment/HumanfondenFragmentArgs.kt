/*
 * Moves the form's account id and its optional current organisation through a Bundle. The account
 * id is required, while the organisation may be absent.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse

/** The arguments of Humanfonden's form: the account whose returns are given, and the organisation chosen now. */
data class HumanfondenFragmentArgs(
  val accountId: String,
  val organisation: HumanfondenResponse? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putString("accountId", accountId)
    // A null organisation is written as null and read back as null, so "no choice yet" survives
    // the trip through the bundle.
    putParcelable("organisation", organisation)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HumanfondenFragmentArgs {
      bundle.classLoader = HumanfondenFragmentArgs::class.java.classLoader
      val accountId = bundle.getString("accountId")
        ?: throw IllegalArgumentException("Argument \"accountId\" is missing and does not have an android:defaultValue")
      @Suppress("DEPRECATION")
      return HumanfondenFragmentArgs(accountId, bundle.getParcelable("organisation"))
    }
  }
}
