/*
 * Builds the fixed top of the accounts screen once, when the section is created: a double spacer
 * followed by the accounts title. The title has an "open new account" action that calls
 * onNewAccountClick only when the session customer is not YOUTH and the ProfileCoordinationNumber
 * link flag is enabled; otherwise it is a plain header.
 */
package se.belleto.calritix.feature.accountmanager.account.overview.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class AccountHeaderSection(
    val onNewAccountClick: () -> Unit
) : Section() {
    /**
     * We add screen header data to the UI as a list built once.
     */
    init {
        val items = mutableListOf<Group>()

        items += OakSpaceItem(OakSpacingSize.DOUBLE)

        // The session and the flag are read once, in init, so later changes to either do not
        // change an existing section.
        val isNotYouth = sessionStore.getSession().customerType != CustomerType.YOUTH
        val isCoordinationNumberOn = TdeLinkProvider.isEnabled("ProfileCoordinationNumber")

        if(isNotYouth && isCoordinationNumberOn) {
            items += OakHeaderActionItem(
                headerText = OakText(R.string.ptr_accounts_title),
                actionText = OakText(R.string.ptr_open_new_account),
                onClickListener = { onNewAccountClick() }
            )
        } else {
            items += OakHeaderItem(title = OakText(R.string.ptr_accounts_title))
        }

        // The second argument of update asks Groupie to detect moves while it diffs against the
        // current items, which start out empty.
        update(items, true)
    }
}
