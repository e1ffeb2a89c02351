package se.belleto.calritix.feature.edocument

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the e-document inbox: the document type to search by, if any. */
data class EDocumentInboxFragmentArgs(
  val searchKeyName: String? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EDocumentInboxFragmentArgs =
      EDocumentInboxFragmentArgs(bundle.getString("searchKeyName"))
  }
}
