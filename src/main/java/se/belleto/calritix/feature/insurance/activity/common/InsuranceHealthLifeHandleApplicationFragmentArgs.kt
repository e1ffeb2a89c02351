package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import androidx.navigation.NavArgs

/** How an application is handled: whether it changes an insurance (`editMode`, as each caller's directions put it). */
data class InsuranceHealthLifeHandleApplicationFragmentArgs(
  val editMode: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("editMode", this.editMode)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceHealthLifeHandleApplicationFragmentArgs {
      bundle.setClassLoader(InsuranceHealthLifeHandleApplicationFragmentArgs::class.java.classLoader)
      return InsuranceHealthLifeHandleApplicationFragmentArgs(bundle.getBoolean("editMode", false))
    }
  }
}
