/*
 * Builds a read-only list of a document's signing details from the navigation arguments and shows
 * it in one RecyclerView through a Groupie adapter. onViewCreated reads the document and details
 * from args. It appends one dense label/value row through addDetailItem for each non-empty
 * document field, then adds the optional signatory and bank-signature sections. The adapter is
 * attached only after every item is added, and the order of the add calls is the order on screen.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig

internal class EDocumentSigningInformationFragment : AwesomeFragment() {

  /**
   * Resolved lazily through navArgs, so the fragment's arguments bundle must hold document and
   * details before this is first read in onViewCreated.
   */
  private val args: EDocumentSigningInformationFragmentArgs by navArgs()

  override fun onBackPressed() {
    // Hands the press to the activity's dispatcher so its registered callbacks or default back
    // handling run; when the fragment is detached and activity is null, nothing happens.
    activity?.onBackPressedDispatcher?.onBackPressed()
  }

  override fun getLayoutResId(): Int {
    return R.layout.fragment_recycler_view
  }

  fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? {
    return FocusedHeader.FocusedHeaderConfig(R.string.edocument_signing_info_signing_title, true, false)
  }

  fun showsBackButton() = true

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The binding is made from the recycler_view child of the layout named by getLayoutResId, not
    // from the root view.
    val recyclerView: RecyclerView =
      FragmentRecyclerViewBinding.bind(view.findViewById(R.id.recycler_view)).recyclerView
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.applyBottomWindowInsets()

    val adapter = GroupAdapter<GroupieViewHolder>()

    val details = args.details
    val document = args.document

    // A row is added only when the field is neither null nor empty. A document with only a title
    // and a type therefore gets exactly two rows, in that order.
    if (!document.title.isNullOrEmpty()) {
      adapter.addDetailItem(R.string.edocument_details_document_label, document.title)
    }

    if (!document.creationDate.isNullOrEmpty()) {
      adapter.addDetailItem(R.string.generic_date, document.creationDate)
    }

    if (!document.type.isNullOrEmpty()) {
      adapter.addDetailItem(R.string.edocument_details_document_type_label, document.type)
    }

    if (!document.heading.isNullOrEmpty()) {
      adapter.addDetailItem(R.string.edocument_details_info_amount, document.heading)
    }

    // Both strings go into one value cell on separate lines, and the row appears whenever
    // signingInfo itself is non-null.
    details.signingInfo?.let {
      adapter.addDetailItem(
        R.string.edocument_details_signed,
        "${it.signedTitle}\n${it.signedSubtitle}"
      )
    }

    // The section header and its leading divider appear whenever the list is non-null, even if it
    // is empty. Each signatory then adds a row followed by its own divider, so three signatories
    // give four dividers.
    details.signingInfo?.signatories?.let {
      adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
      adapter.add(
        OakSubHeaderItem(OakText(R.string.edocument_signing_info_signed_by_header))
      )
      adapter.add(OakFullBleedDividerItem())

      it.forEach { signatory ->
        adapter.add(
          OakListItem(
            firstLineConfig = TextConfig(
              text = OakText(signatory.title)
            ),
            secondLineConfig = TextConfig(
              text = OakText(signatory.subtitle)
            ),
            rightValueConfig = ValueConfig(
              text = OakText(signatory.value)
            )
          )
        )
        adapter.add(OakFullBleedDividerItem())
      }
    }
    // Comparing with true covers both a null signingInfo and a false flag, and skips the bank
    // section in either case.
    if (details.signingInfo?.hasBankSignature == true) {
      adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))

      adapter.add(
        OakSubHeaderItem(OakText(R.string.edocument_current_status_signature_of_the_bank_title))
      )

      adapter.add(OakFullBleedDividerItem())

      adapter.add(
        OakCopyTextItem(
          text = OakText(R.string.edocument_current_status_signature_of_the_bank_description)
        )
      )
    }

    recyclerView.adapter = adapter
  }

  /**
   * Wraps the label resource and the value text as OakText and appends one dense row. As an
   * extension on the adapter, it is available only inside this fragment.
   */
  private fun GroupAdapter<GroupieViewHolder>.addDetailItem(
    @StringRes labelResId: Int,
    value: String?
  ) {
    val label = OakText(labelResId)
    val text = OakText(value)
    add(OakDenseListItem(OakTextConfig(label), ValueTextConfig(OakTextConfig(text))))
  }
}
