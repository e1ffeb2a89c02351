/*
 * Shows a feedback widget row in a list and configures it from the current session. Youth
 * customers get one flow tag, category and question, and every other customer type gets the other
 * set. The constructor passes a hash of the layout resource to SwidgetItem. Button events go to
 * the listener given at construction.
 */
package se.belleto.calritix.oldstartpage.customerfeedback

import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.feedbackwidget.ui.CustomerFeedbackWidget
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class CustomerFeedbackItem(
        private val listener: CustomerFeedbackWidget.CustomerFeedbackWidgetListener
) : SwidgetItem(Objects.hash(R.layout.list_item_customer_feedback)) {
    /**
     * Each bind reattaches the listener and resets the rating to 0, so a reused view does not keep
     * a rating from an earlier bind.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<CustomerFeedbackWidget>(R.id.list_item_customer_feedback_view)
                .apply {
                    // All three settings branch on the same YOUTH check, so changing one branch
                    // usually means changing the matching branch in the other two.
                    flowTag = if (sessionStore.session.customerType == CustomerType.YOUTH) {
                        "CES_app_youthexperience"
                    } else {
                        "CSAT_CFEM_customizedStartpage"
                    }
                    categoryId = if (sessionStore.session.customerType == CustomerType.YOUTH) {
                        "OTHER_SOMETHING_ELSE"
                    } else {
                        "OTHER_STARTING_PAGE"
                    }
                    setQuestion(if (sessionStore.session.customerType == CustomerType.YOUTH) {
                        R.string.start_page_customer_feedback_question_youth
                    } else {
                        R.string.generic_feedback_question_about_screen
                    })
                    // The qualified this is needed because, inside apply, the receiver is the
                    // widget. It makes sure the item's constructor listener is the one passed.
                    setListener(this@CustomerFeedbackItem.listener)
                    rating = 0
                }
    }

    override fun getLayout() = R.layout.list_item_customer_feedback
}
