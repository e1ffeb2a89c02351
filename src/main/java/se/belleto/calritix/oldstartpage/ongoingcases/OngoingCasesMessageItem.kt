/*
 * Shows a text message in the ongoing-cases card in place of the count, by default the
 * ongoing-cases error text.
 */
package se.belleto.calritix.oldstartpage.ongoingcases

import android.widget.TextView
import androidx.annotation.StringRes
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
data class OngoingCasesMessageItem(
    @StringRes private val message: Int = R.string.start_page_ongoing_cases_error_text
) : SwidgetItem(Objects.hash(R.layout.swidget_item_ongoing_case_message)) {

    override fun getLayout() = R.layout.swidget_item_ongoing_case_message

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        // With the rounded-corners flag off, the legacy apricot background is applied, matching
        // OngoingCaseItem's legacy mode. With the flag on, the layout's own background is kept.
        if (!featureFlags.isEnabled("sb-2241_SwidgetRoundedCorners")) {
            view.setBackgroundResource(R.drawable.acf_swidget_background_selector_apricot_deprecated)
        }
        view.findViewById<TextView>(R.id.swidget_item_ongoing_case_message_text)
            .setText(message)
    }
}
