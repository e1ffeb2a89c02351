/*
 * Lets the user search for a direct debit recipient and pick one. Query text goes to
 * SearchQueryTextListener. The view model's recipients and searchState are observed through
 * ActivityResultListener, and those listeners work on the public recipientSection, searchFeedback
 * and searchHintTextView. Picking a recipient stores it, hides the keyboard and navigates back.
 * The chosen recipient is saved in the instance state and restored in onCreate.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.paymenttransfer.directdebit.model.Recipient
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.uicomponent.listitems.EmptyListItem
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator

class PaymentDirectDebitSearchFragment : PaymentDirectDebitBaseFragment() {
  private lateinit var searchView: SearchView
  lateinit var searchFeedback: OakSearchFeedback
  lateinit var searchHintTextView: AppCompatTextView
  private lateinit var recyclerView: RecyclerView
  /**
   * Set only by onRecipientClicked. It survives recreation through the "savedRecipient" bundle
   * key.
   */
  private var selectedRecipient: Recipient? = null

  /**
   * The single section inside the adapter. Clearing or updating it changes the list shown.
   */
  val recipientSection = Section()

  override fun onBackPressed() {
    SoftwareKeyboardUtil.hideKeyboard(searchView)
    navigateBack()
  }

  override fun bindViews(view: View) {
    searchView = view.findViewById(R.id.search_recipient)
    searchHintTextView = view.findViewById(R.id.search_recipient_description)
    searchFeedback = view.findViewById(R.id.search_feedback)
    recyclerView = view.findViewById(R.id.search_recycler_view)
  }

  override fun getLayoutResId(): Int = R.layout.fragment_payment_direct_debit_search

  override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
    return FocusedHeader.FocusedHeaderConfig(
      R.string.payment_direct_debit_page_header,
      true,
      false
    )
  }

  override fun getTrackingName(): String = PaymentDirectDebitSearchFragment::class.java.name

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    savedInstanceState?.let {
      // API 33 and later use the typed getParcelable overload. Older versions use the untyped call
      // and cast the result, which yields null when nothing was saved.
      selectedRecipient = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getParcelable("savedRecipient", Recipient::class.java)
      } else {
        it.getParcelable<Parcelable>("savedRecipient") as Recipient?
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Written even when no recipient was chosen, so a restore reads back null.
    outState.putParcelable("savedRecipient", selectedRecipient)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Opening the search view at once shows the query field without a tap on the search icon.
    searchView.isActivated = true
    searchView.isIconified = false

    // Limit the length of the search query
    val searchText = searchView.findViewById<View>(R.id.search_src_text) as? TextView
    // Caps input at 35 characters; a 40-character paste is cut to its first 35. If the inner view
    // is not a TextView, no limit is applied.
    searchText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(35))

    // Clears any earlier results and shows the hint before the first query.
    showSearchHint()
    searchView.setOnQueryTextListener(SearchQueryTextListener(this))

    val adapter = GroupAdapter<GroupieViewHolder>().apply {
      add(recipientSection)
    }

    // These item types get no spacing from the decorator below.
    val excludedViewTypes = setOf(
      EmptyListItem::class.java,
      OakSpaceItem::class.java
    )
    recyclerView.addItemDecoration(
      GroupieSpacingItemDecorator(
        recyclerView.context,
        adapter,
        excludedViewTypes
      )
    )
    recyclerView.adapter = adapter
    recyclerView.isFocusable = false
    recyclerView.isClickable = false

    viewModel().run {
      // Routes a recipient tap from the view model back into this fragment.
      recipientSelect = { recipient ->
        this@PaymentDirectDebitSearchFragment.onRecipientClicked(recipient)
      }

      // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
      // Kind 0 handles the recipient list and kind 1 handles the search state.
      recipients.observe(viewLifecycleOwner, Observer(ActivityResultListener(this@PaymentDirectDebitSearchFragment, 0)))
      searchState.observe(viewLifecycleOwner, Observer(ActivityResultListener(this@PaymentDirectDebitSearchFragment, 1)))
    }

    (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setProgressVisible(false)
    finishViewSetup()
  }

  private fun onRecipientClicked(recipient: Recipient) {
    selectedRecipient = recipient
    // Hides the keyboard before leaving, just as the back path does.
    SoftwareKeyboardUtil.hideKeyboard(searchView)
    navigateBack()
  }

  /**
   * Resets the screen to its idle state: empty list, hint visible, feedback hidden.
   */
  fun showSearchHint() {
    recipientSection.clear()
    searchHintTextView.setText(R.string.payment_direct_debit_search_recipient_search_hint)
    searchHintTextView.visibility = View.VISIBLE
    searchFeedback.visibility = View.GONE
  }

  companion object
}
