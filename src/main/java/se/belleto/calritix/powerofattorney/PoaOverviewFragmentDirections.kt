/*
 * Builds the navigation action from the overview to the details screen, carrying the selected act
 * as its only argument.
 */
package se.belleto.calritix.powerofattorney

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.powerofattorney.model.Act

class PoaOverviewFragmentDirections private constructor() {
  data class ToPoADetailFragment(
    val act: Act
  ) : NavDirections {
    public override val actionId: Int = R.id.toPoADetailFragment

    /**
     * A new Bundle is built on each read. Parcelable is checked before Serializable, and an Act
     * that is neither throws at the moment navigation reads the arguments. The key "act" must
     * match the destination's argument name.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Act::class.java)) {
          result.putParcelable("act", this.act as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Act::class.java)) {
          result.putSerializable("act", this.act as Serializable)
        } else {
          throw UnsupportedOperationException(Act::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
  }
}
