package se.belleto.calritix.feature.edocument

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import se.belleto.calritix.feature.edocument.service.EDocument
import se.belleto.calritix.feature.edocument.viewmodel.EDocumentViewModel

/** A document opened from the inbox: its title, type, heading and date; the bank keeps it read. */
class EDocumentDetailsFragment : Fragment() {

    val eDocumentViewModel: EDocumentViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val document = BundleCompat.getParcelable(requireArguments(), "document", EDocument::class.java)!!
        eDocumentViewModel.markAsRead(document)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(document.title, document.type, document.heading, document.creationDate).forEach { line ->
                addView(TextView(context).apply { text = line })
            }
        }
    }
}
