package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the add-contact step: which kind of contact it adds ("mode": "addNewContactTelephone" or "addNewContactEmailAddress"). */
data class YouthToAdultAddNewContactFragmentArgs(
  val mode: String
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): YouthToAdultAddNewContactFragmentArgs {
      bundle.classLoader = YouthToAdultAddNewContactFragmentArgs::class.java.classLoader
      return YouthToAdultAddNewContactFragmentArgs(
        requireNotNull(bundle.getString("mode")) { "Argument \"mode\" is missing" }
      )
    }
  }
}
