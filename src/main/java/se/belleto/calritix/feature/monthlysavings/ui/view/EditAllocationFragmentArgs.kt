package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData

/** The saving whose funds' parts are changed: its monthly amount [allocatedAmount] and its [funds] with their parts. */
data class EditAllocationData(val allocatedAmount: Int?, val funds: List<FundUiData>) : Serializable

public data class EditAllocationFragmentArgs(
  public val editData: EditAllocationData? = null
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("editData", this.editData)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): EditAllocationFragmentArgs {
      bundle.setClassLoader(EditAllocationFragmentArgs::class.java.classLoader)
      // The start's Directions (`ToEditAllocationFragment`) name the argument "editAllocationData".
      return EditAllocationFragmentArgs(
        (bundle.getSerializable("editData") ?: bundle.getSerializable("editAllocationData")) as EditAllocationData?
      )
    }
  }
}
