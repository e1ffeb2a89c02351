package se.belleto.calritix.lib.analytics.model

/** What kind of control was clicked. */
enum class ClickType {
    ACTION_BUTTON, APPROVE, BUTTON, CANCEL, CARD, CHECK_BOX, DIGITAL_ACTIVITY_READ_MORE, FILTER, HEADER, LINK,
    LINK_BUTTON, LIST_ITEM, MENU_LIST, NEGATIVE, POSITIVE, QUESTION_MARK, RADIO_BUTTON, REMINDER, SUBMENU, SWITCH,
    TAB, TOKEN_SUCCESS, TRANSACTION_ACTIVITY_READ_MORE, UNKNOWN,
}

/** Where on the page the click was made. */
enum class ClickGroup { CONTENT, INFORMATION }

/** The state a click left a toggle or an accordion in. */
enum class ClickStatus { ENABLE, DISABLE, EXPAND, COLLAPSE }

/** One tracked click (analytics V1). */
data class AnalyticsClickData(
    val name: String?,
    val type: ClickType,
    val group: ClickGroup? = null,
    val status: ClickStatus? = null,
    val groupName: String? = null,
    val contentTitle: String? = null,
)

/** Values sent along with a tracked page view. */
interface AnalyticsData {
    fun toMap(): Map<String, String>
}
