/*
 * Defines the navigation action to the detail page. It carries `parentAreaId` under the key
 * "parentAreaId", which the detail fragment reads back through `navArgs`. Instances come only from
 * the companion factory.
 */
package se.belleto.calritix.feature.mykycpage

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class MyKycPageFragmentDirections private constructor() {
  data class ToMyKycDetailPage(
    val parentAreaId: String
  ) : NavDirections {
    override val actionId: Int = R.id.toMyKycDetailPage

    override val arguments: Bundle
      get() {
        // Each read of `arguments` builds a fresh Bundle.
        val result = Bundle()
        result.putString("parentAreaId", this.parentAreaId)
        return result
      }
  }

  companion object {
    fun toMyKycDetailPage(parentAreaId: String): NavDirections = ToMyKycDetailPage(parentAreaId)
  }
}
