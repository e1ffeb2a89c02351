/*
 * Carries the saving to change and a finishAfterEdit flag between screens: toBundle writes them
 * under "editData" and "finishAfterEdit", and fromBundle reads them back under the same keys, so
 * the two must stay in step.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable

/** The saving to change: [regularOrderId] drawn from [accountId]. */
data class EditMonthlySavingData(val accountId: String?, val regularOrderId: String) : Serializable

public data class MonthlySavingsEditSavingFragmentArgs(
  public val editData: EditMonthlySavingData? = null,
  public val finishAfterEdit: Boolean = false
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("editData", this.editData)
    result.putBoolean("finishAfterEdit", this.finishAfterEdit)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): MonthlySavingsEditSavingFragmentArgs {
      bundle.setClassLoader(MonthlySavingsEditSavingFragmentArgs::class.java.classLoader)
      // A Bundle without these keys gives null edit data and false, the same as the constructor
      // defaults.
      return MonthlySavingsEditSavingFragmentArgs(
        bundle.getSerializable("editData") as EditMonthlySavingData?,
        bundle.getBoolean("finishAfterEdit", false)
      )
    }
  }
}
