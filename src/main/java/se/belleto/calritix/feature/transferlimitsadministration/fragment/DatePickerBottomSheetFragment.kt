/*
 * Builds a bottom sheet in code from a DatePicker and a choose button stacked in a vertical
 * LinearLayout. The picker opens on the Date in the arguments under date, or on the current date,
 * and the button posts the chosen day as a fragment result under REQUEST_KEY before dismissing.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakButton

/**
 * The temporary limit's date picker: shows the date of the argument `date`, from today on, and
 * hands the chosen one back to the temporary limit page under [EXTRA_DATE].
 */
class DatePickerBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val picker = DatePicker(context).apply {
            val start = Calendar.getInstance().apply {
                // requireArguments throws if the fragment has no arguments; an absent date falls
                // back to now.
                time = (requireArguments().getSerializable("date") as Date?) ?: Date()
            }
            // One second before now, so the earliest selectable day is today.
            minDate = System.currentTimeMillis() - 1000
            updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        }
        val choose = OakButton(context).apply {
            text = getString(R.string.transfer_limits_temporary_limit_date_picker_choose)
            setOnClickListener {
                // set changes only the year, month and day, so the Date keeps the time of day of
                // the tap.
                val date = Calendar.getInstance().apply { set(picker.year, picker.month, picker.dayOfMonth) }.time
                setFragmentResult(REQUEST_KEY, bundleOf(EXTRA_DATE to date))
                dismiss()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(picker)
            addView(choose)
        }
    }

    companion object {
        /** The key the temporary limit page listens on. */
        const val REQUEST_KEY = "javaClass"
        const val EXTRA_DATE = "EXTRA_DATE"
    }
}
