package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the verify step: which kind of contact it verifies ("contactType": "addNewContactTelephone" or "addNewContactEmailAddress"). */
data class YouthToAdultVerifyContactFragmentArgs(
  val contactType: String
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): YouthToAdultVerifyContactFragmentArgs {
      bundle.classLoader = YouthToAdultVerifyContactFragmentArgs::class.java.classLoader
      return YouthToAdultVerifyContactFragmentArgs(
        requireNotNull(bundle.getString("contactType")) { "Argument \"contactType\" is missing" }
      )
    }
  }
}
