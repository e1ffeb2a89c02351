/*
 * Passes the help page's texts as strings in a Bundle. Every field is nullable, and fromBundle
 * reads absent keys as null.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import androidx.navigation.NavArgs

/** The help page's title and its one or two messages (the second may be left out). */
data class InsurancesTitleAndMessageFragmentArgs(
  val title: String?,
  val message1: String?,
  val message2: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", this.title)
    // message1 is stored under "message", not "message1", and fromBundle reads it back from that
    // key.
    result.putString("message", this.message1)
    result.putString("message2", this.message2)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsurancesTitleAndMessageFragmentArgs {
      bundle.setClassLoader(InsurancesTitleAndMessageFragmentArgs::class.java.classLoader)
      return InsurancesTitleAndMessageFragmentArgs(
        bundle.getString("title"),
        bundle.getString("message"),
        bundle.getString("message2")
      )
    }
  }
}
