/*
 * Moves the Coverage shown by InsuranceCoverageFragment through a Bundle: toBundle stores it as a
 * Serializable under "coverage" and fromBundle reads it back, so both must keep the same key.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import androidx.navigation.NavArgs
import java.io.Serializable
import se.belleto.calritix.feature.insurance.model.Coverage

/** The arguments of [InsuranceCoverageFragment]: the coverage it shows. */
data class InsuranceCoverageFragmentArgs(
  val coverage: Coverage
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putSerializable("coverage", this.coverage as Serializable)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InsuranceCoverageFragmentArgs {
      bundle.setClassLoader(InsuranceCoverageFragmentArgs::class.java.classLoader)
      // A bundle without the key fails here with IllegalArgumentException rather than at the cast
      // below.
      require(bundle.containsKey("coverage")) {
        "Required argument \"coverage\" is missing and does not have an android:defaultValue"
      }
      @Suppress("DEPRECATION")
      val coverage = bundle.getSerializable("coverage") as Coverage
      return InsuranceCoverageFragmentArgs(coverage)
    }
  }
}
