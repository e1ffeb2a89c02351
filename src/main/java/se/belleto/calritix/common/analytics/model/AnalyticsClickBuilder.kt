/*
 * Builds an AnalyticsClickData record describing a click, either from explicit setter calls or by
 * inspecting a clicked View. The View constructor first applies the defaults from the no-argument
 * constructor. It then derives name, type and status from the view's class and state. Later
 * setters can overwrite any of these before build() copies the current fields into a new record.
 * The name comes from a chain of companion getText overloads that choose a label by view type,
 * moving from a checkbox or help button up to its parent and taking the first BelletoTextView
 * child found there.
 */
package se.belleto.calritix.common.analytics.model

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.CompoundButton
import android.widget.ListView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickStatus
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.selection.OakRadioButton
import se.belleto.calritix.uicomponent.CheckBox
import se.belleto.calritix.uicomponent.BelletoActionButton
import se.belleto.calritix.uicomponent.BelletoButton
import se.belleto.calritix.uicomponent.BelletoHeaderToolbar
import se.belleto.calritix.uicomponent.BelletoHeaderToolbarAccordion
import se.belleto.calritix.uicomponent.BelletoHelpAreaHost
import se.belleto.calritix.uicomponent.BelletoLinkButton
import se.belleto.calritix.uicomponent.BelletoRadioButton
import se.belleto.calritix.uicomponent.BelletoSubHeaderToolbarAccordion
import se.belleto.calritix.uicomponent.BelletoTextView

class AnalyticsClickBuilder {

    /**
     * Never null after construction: both constructors and every setName overload assign either
     * the given text or "unknown".
     */
    private var mName: String?
    private var mType: ClickType
    private var mGroup: ClickGroup? = null
    /**
     * Stays null unless set directly or derived from a view whose type setStatus(view) recognises.
     */
    private var mStatus: ClickStatus?
    private var mGroupName: String? = null
    private var mContentTitle: String? = null

    /**
     * Create a builder for managing [AnalyticsClickData]
     *
     * @param view View from which the data will be extracted
     */
    constructor (view: View) : this() {
        // Runs after this() has filled in the defaults. A view with no findable label keeps the
        // name "unknown", an unmatched view gets type UNKNOWN, and an unrecognised view leaves
        // status null.
        setName(view)
        setType(view)
        setStatus(view)
    }

    /**
     * Helper builder constructor to set proper defaults for the mandatory fields
     * can be used instead of the View constructor
     */
    constructor () {
        mName = "unknown"
        mType = ClickType.UNKNOWN
        mStatus = null
    }

    /**
     * @param resId Resource string id to be used as a value for the [AnalyticsClickData] name field
     * @throws android.content.res.Resources.NotFoundException if the given ID does not exist.
     */
    fun setName(@StringRes resId: Int): AnalyticsClickBuilder {
        // The !! throws if ApplicationContext.context has not been set, so this overload needs the
        // application context to be available first.
        return setName(ApplicationContext.context!!.resources.getString(resId))
    }

    fun setStatus(status: ClickStatus?): AnalyticsClickBuilder {
        mStatus = status
        return this
    }

    fun setType(type: ClickType): AnalyticsClickBuilder {
        mType = type
        return this
    }

    /**
     * Records the state the view is in when the click is read. A checked CompoundButton gives
     * ENABLE, an expanded header or sub-header accordion gives COLLAPSE, and a help area whose
     * text is VISIBLE gives EXPAND. Any other view leaves mStatus unchanged.
     */
    private fun setStatus(view: View): AnalyticsClickBuilder {
        when (view) {
            is CompoundButton -> {
                setStatus(if (view.isChecked) ClickStatus.ENABLE else ClickStatus.DISABLE)
            }
            is BelletoHeaderToolbarAccordion -> {
                setStatus(if (view.isExpanded) ClickStatus.COLLAPSE else ClickStatus.EXPAND)
            }
            is BelletoHelpAreaHost -> {
                val isVisible = view.helpTextViewVisibility

                setStatus(if (isVisible == View.VISIBLE) ClickStatus.EXPAND else ClickStatus.COLLAPSE)
            }
            is BelletoSubHeaderToolbarAccordion -> {
                setStatus(if (view.isExpanded) ClickStatus.COLLAPSE else ClickStatus.EXPAND)
            }
        }
        return this
    }

    fun setType(view: View): AnalyticsClickBuilder {
        // The branches are tried from top to bottom and the first match wins. A view that
        // satisfies several, such as a CompoundButton that is also one of the radio button
        // classes, gets the earlier type, so reordering the branches changes the results.
        when {
            view is CompoundButton -> setType(ClickType.CHECK_BOX)
            view is ListView -> setType(ClickType.MENU_LIST)
            isActionButton(view) -> setType(ClickType.ACTION_BUTTON)
            isButton(view) -> setType(ClickType.BUTTON)
            view is BelletoHeaderToolbarAccordion -> setType(ClickType.HEADER)
            view is BelletoHelpAreaHost -> setType(ClickType.QUESTION_MARK)
            isLinkButton(view) -> setType(ClickType.LINK_BUTTON)
            view is BelletoSubHeaderToolbarAccordion -> setType(ClickType.HEADER)
            isRadioButton(view) -> setType(ClickType.RADIO_BUTTON)
            else -> setType(ClickType.UNKNOWN)
        }
        return this
    }

    /**
     * A null name resets the field to "unknown" rather than keeping the previous value.
     */
    fun setName(name: String?): AnalyticsClickBuilder {
        if (name != null) {
            mName = name
        } else {
            mName = "unknown"
        }

        return this
    }

    fun setName(name: CharSequence?): AnalyticsClickBuilder {
        return setName(name?.toString())
    }

    /**
     * Falls back to "unknown" whenever getText finds no label, including for a null view.
     */
    fun setName(view: View?): AnalyticsClickBuilder {
        return setName(getText(view))
    }

    private fun isActionButton(view: View): Boolean {
        return when (view) {
            is BelletoActionButton -> true
            else -> false
        }
    }

    private fun isButton(view: View): Boolean {
        return when (view) {
            is BelletoButton -> true
            is OakButton -> true
            else -> false
        }
    }

    private fun isLinkButton(view: View): Boolean {
        return when (view) {
            is BelletoLinkButton -> true
            is OakLink -> true
            else -> false
        }
    }

    private fun isRadioButton(view: View): Boolean {
        return when (view) {
            is BelletoRadioButton -> true
            is OakRadioButton -> true
            else -> false
        }
    }

    /**
     * Reads the fields without resetting them, so build() can be called repeatedly. The group,
     * groupName and contentTitle fields are null unless their setters ran.
     */
    fun build(): AnalyticsClickData {
        return AnalyticsClickData(name = mName,
                                  type = mType,
                                  group = mGroup,
                                  status = mStatus,
                                  groupName = mGroupName,
                                  contentTitle = mContentTitle
        )
    }

    fun setContentTitle(title: String): AnalyticsClickBuilder {
        mContentTitle = title
        return this
    }

    fun setGroup(group: ClickGroup): AnalyticsClickBuilder {
        this.mGroup = group
        return this
    }

    fun setGroupName(groupName: String): AnalyticsClickBuilder {
        this.mGroupName = groupName

        return this
    }

    companion object {
        private fun getText(view: View?): CharSequence? {
            // The checks run in order and return on the first matching type, so a view that is
            // several of these types is labelled by the earliest check. A null view or any
            // unlisted view gives null.
            if (view is AppCompatCheckBox) {
                // The platform checkbox has no label of its own, so the label is taken from the
                // first BelletoTextView among its parent's children.
                return getText(view)
            }

            if (view is CheckBox) {
                return (view as CheckBox).label
            }

            if (view is BelletoActionButton) {
                return view.text
            }

            if (view is BelletoButton) {
                return view.getText()
            }

            if (view is BelletoHeaderToolbar) {
                return view.getText()
            }

            if (view is BelletoHeaderToolbarAccordion) {
                return view.getText()
            }

            if (view is BelletoHelpAreaHost) {
                // Finds the help button inside the host and searches the button's parent for the
                // first BelletoTextView child. It returns null if the button is absent.
                return getText(view)
            }

            if (view is BelletoLinkButton) {
                return view.getText()
            }

            if (view is OakLink) {
                return view.getText()
            }

            if (view is BelletoSubHeaderToolbarAccordion) {
                return view.getText()
            }

            if (view is BelletoTextView) {
                return (view as BelletoTextView).text
            }

            return null
        }

        private fun getText(box: AppCompatCheckBox): CharSequence? {
            val parent = box.parent
            return getText(parent)
        }

        private fun getText(host: BelletoHelpAreaHost): CharSequence? {
            // Only the button's own parent is searched, so the label must be a direct sibling of
            // the help button.
            val helpButton = host.findViewById<View>(R.id.belleto_help_button)
            if (helpButton != null) {
                val parentFromButton = helpButton.parent
                return getText(parentFromButton)
            }
            return null
        }

        private fun getText(parent: ViewParent?): CharSequence? {
            // A parent that is not a ViewGroup, including a null parent at the root, yields no
            // label.
            return if (parent is ViewGroup) {
                getText(parent)
            } else null
        }

        /**
         * Only direct children are scanned, and the first BelletoTextView wins. Deeper text views
         * are not found.
         */
        private fun getText(group: ViewGroup): CharSequence? {
            for (index in 0 until group.childCount) {
                val maybeBelletoTextView = group.getChildAt(index)
                if (maybeBelletoTextView is BelletoTextView) {
                    // The smart cast makes this call resolve to the View? overload, whose
                    // BelletoTextView branch returns the view's text.
                    return getText(maybeBelletoTextView)
                }
            }
            return null
        }
    }
}
