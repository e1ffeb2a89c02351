/*
 * Builds the navigation action that carries an OpenAccountNavArgs value to the verify destination.
 * The data class pairs a fixed action id with a Bundle that is built fresh on each read of
 * arguments. The Bundle stores the value under the key sparkontoPlusInfo, either as Parcelable or
 * as Serializable, depending on which one the class implements.
 */
package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.OpenAccountNavArgs

class SparkontoPlusFragmentDirections {
  public data class ToSparkontoVerifyFragment(
    public val sparkontoPlusInfo: OpenAccountNavArgs
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toSparkontoVerifyFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both is stored with
        // putParcelable. The receiving side must read the same key.
        if (Parcelable::class.java.isAssignableFrom(OpenAccountNavArgs::class.java)) {
          result.putParcelable("sparkontoPlusInfo", this.sparkontoPlusInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OpenAccountNavArgs::class.java)) {
          result.putSerializable("sparkontoPlusInfo", this.sparkontoPlusInfo as Serializable)
        } else {
          throw UnsupportedOperationException(OpenAccountNavArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object
}
