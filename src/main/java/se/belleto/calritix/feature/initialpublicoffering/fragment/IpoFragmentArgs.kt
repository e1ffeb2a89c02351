package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras

/** The arguments of the offering's information step: the extras the activity was opened with, under "ipoExtras". */
data class InformationFragmentArgs(val ipoExtras: InitialPublicOfferingIntentExtras) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InformationFragmentArgs = InformationFragmentArgs(bundle.ipoExtras())
  }
}

/** The arguments of the sign-up step: the same extras, under "ipoExtras". */
data class SignUpFragmentArgs(val ipoExtras: InitialPublicOfferingIntentExtras) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignUpFragmentArgs = SignUpFragmentArgs(bundle.ipoExtras())
  }
}

/** The arguments of an order's status: the extras the activity was opened with, under "ipoExtras". */
data class OrderStatusFragmentArgs(val ipoExtras: InitialPublicOfferingIntentExtras) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrderStatusFragmentArgs = OrderStatusFragmentArgs(bundle.ipoExtras())
  }
}

private fun Bundle.ipoExtras(): InitialPublicOfferingIntentExtras {
  classLoader = InitialPublicOfferingIntentExtras::class.java.classLoader
  @Suppress("DEPRECATION")
  return requireNotNull(getParcelable("ipoExtras")) { "Argument \"ipoExtras\" is missing" }
}

/** The arguments of the information about IPOs: its paragraphs and the flow's extras. */
data class InformationAboutIPOsFragmentArgs(val paragraphs: Array<String>, val ipoExtras: InitialPublicOfferingIntentExtras) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InformationAboutIPOsFragmentArgs =
      InformationAboutIPOsFragmentArgs(arrayOf(*bundle.getStringArray("paragraphs").orEmpty()), bundle.ipoExtras())
  }
}
