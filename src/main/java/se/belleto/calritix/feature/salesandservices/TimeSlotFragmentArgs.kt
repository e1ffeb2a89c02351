/*
 * Moves the time slot screen's arguments through a Bundle under the keys "question" and
 * "formInfo". toBundle and fromBundle must keep these keys the same.
 */
package se.belleto.calritix.feature.salesandservices

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.salesandservices.model.FormInfo
import se.belleto.calritix.feature.salesandservices.model.Question

/** The arguments of the time slot screen: the TIMESLOT question answered there and the service it belongs to. */
data class TimeSlotFragmentArgs(
  val question: Question,
  val formInfo: FormInfo?
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("question", question)
    putParcelable("formInfo", formInfo)
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): TimeSlotFragmentArgs {
      bundle.setClassLoader(TimeSlotFragmentArgs::class.java.classLoader)
      // Android 13 and later use the typed getter. The question is required, so a bundle without
      // it throws NullPointerException at !!, while formInfo may be null.
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        TimeSlotFragmentArgs(bundle.getParcelable("question", Question::class.java)!!, bundle.getParcelable("formInfo", FormInfo::class.java))
      } else {
        TimeSlotFragmentArgs(bundle.getParcelable("question")!!, bundle.getParcelable("formInfo"))
      }
    }
  }
}
