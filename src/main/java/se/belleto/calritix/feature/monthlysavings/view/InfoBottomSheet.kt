/*
 * A bottom sheet dialog that shows a header and one explanatory text in a list, and closes on a
 * tap on its drag handle or anywhere in the list. The list is a GroupAdapter holding a single
 * OakSection, and a gesture detector tells taps on it apart from scrolls.
 */
package se.belleto.calritix.feature.monthlysavings.view

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

internal class InfoBottomSheet :
  OakBottomSheetDialogFragment() {

  /**
   * The layout is inflated without being attached, as a fragment's view should be.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View =
    inflater.inflate(
      R.layout.fragment_clickable_bottom_sheet_view,
      container,
      false
    )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    FragmentClickableBottomSheetViewBinding.bind(view).apply {
      // Shared by the drag handle and the list so that both close the sheet the same way.
      val onItemClickListener = {
        dismiss()
      }
      dragHandle.setOnClickListener { onItemClickListener() }
      // The list consumes touches itself, so taps on it are picked up through an item touch listener.
      val tapDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here makes onTouchEvent report true only at the end of a single tap, not
        // during scrolls or flings.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
      })
      recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        // Returning false never takes the events from the list, so it still scrolls while taps are
        // watched.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
          if (tapDetector.onTouchEvent(e)) onItemClickListener()
          return false
        }
      })

      recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
      recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(
          OakSection(
            group = OakHeaderItem(R.string.sni_monthly_savings_periodicity_what_happens),
            children = listOf(
              OakCopyTextItem(
                text = OakText(R.string.sni_monthly_savings_periodicity_stop_date_explanation)
              )
            )
          )
        )
      }
    }
  }
}
