/*
 * Builds the navigation action that opens the partial-trades bottom sheet and carries a
 * PartialFillsUiModel. The companion factory is the only way to create the direction object. It
 * wraps the model in a private data class that reports the action id. When arguments is read, that
 * class packs the model into a new Bundle under the key "args".
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.ui.model.PartialFillsUiModel

public class OrderDetailsEtiFragmentDirections private constructor() {
  public companion object {
    public fun toOrderDetailsEtiPartialTradesBottomSheetFragment(args: PartialFillsUiModel):
        NavDirections = ToOrderDetailsEtiPartialTradesBottomSheetFragment(args)
  }

  private data class ToOrderDetailsEtiPartialTradesBottomSheetFragment(
    public val args: PartialFillsUiModel,
  ) : NavDirections {
    public override val actionId: Int = R.id.toOrderDetailsEtiPartialTradesBottomSheetFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The check is made against the class, not the instance, on every read of arguments.
        // Parcelable wins when both interfaces apply. A type with neither interface throws
        // UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(PartialFillsUiModel::class.java)) {
          result.putParcelable("args", this.args as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PartialFillsUiModel::class.java)) {
          result.putSerializable("args", this.args as Serializable)
        } else {
          throw UnsupportedOperationException(PartialFillsUiModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Equality and hashCode depend only on args, so two directions holding equal models compare
     * equal.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToOrderDetailsEtiPartialTradesBottomSheetFragment) return false
      if (this.args != other.args) return false
      return true
    }

    public override fun hashCode(): Int = args.hashCode()

    public override fun toString(): String =
        "ToOrderDetailsEtiPartialTradesBottomSheetFragment(args=$args)"
  }
}
