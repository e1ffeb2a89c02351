/*
 * Shows one message box as a RecyclerView list: a header row with folder tabs (inbox, sent,
 * archive), operational messages, buttons and empty-folder texts, then one row per thread or sent
 * message, then an empty footer. Data comes in a chain of link-driven requests. refresh fetches
 * the message boxes from messageBoxesLink, and onExchangeResponse then asks for base info and for
 * the selected folder's threads (inbox or archive) or messages (sent), appending rows and
 * rebinding the header at position 0. Responses, the tab, the flags and the list items live in
 * fields that are saved to and restored from the instance-state Bundle. Navigation and new-message
 * actions go to the host activity, which must implement MessageBoxListener. Archive and unarchive
 * go through a confirmation dialog whose positive result reuses onRetryRequest.
 */
package se.belleto.calritix.messaging

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import android.view.LayoutInflater
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest
import se.belleto.calritix.common.util.CollectionUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.AppType
import se.belleto.calritix.general.fragments.AlertDialogFragment
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.list.adapter.HeaderFooterRecyclerAdapter
import se.belleto.calritix.list.viewholder.EmptyViewHolder
import se.belleto.calritix.list.viewholder.ListHeaderMessageBoxViewHolder
import se.belleto.calritix.list.viewholder.ListItemMessageThreadViewHolder
import se.belleto.calritix.messaging.model.MessageBox
import se.belleto.calritix.messaging.model.MessageBoxListItem
import se.belleto.calritix.messaging.service.GetBaseinfoResponse
import se.belleto.calritix.messaging.service.GetMessageBoxesResponse
import se.belleto.calritix.messaging.service.GetMessagesResponse
import se.belleto.calritix.messaging.service.GetThreadsResponse
import se.belleto.calritix.messaging.util.MessagingUtil
import se.belleto.calritix.ui.utils.styleSnackbar
import se.belleto.calritix.uicomponent.BelletoSlidingView
import se.belleto.calritix.uicomponent.BelletoTabs
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil

/**
 * Relies on inherited request plumbing (setLoading, executeRequest, isLoading, the overridden
 * onExchangeResponse and onRetryRequest). It also acts as the result listener for the archive and
 * unarchive confirmation dialogs it creates.
 */
open class MessageBoxFragment : AwesomeFragment(), AlertDialogFragment.ResultListener {

    //saved response and state
    var messageBoxesResponse: GetMessageBoxesResponse? = null
    /**
     * Set only from the base info customer info and then copied into the adapter's
     * soleProprietorInfoVisible. The header shows the sole proprietorship view only on the inbox
     * tab and only when this flag is true.
     */
    var soleProprietorshipInfoVisible: Boolean = false
    /**
     * Stays false until a base info response arrives and says new messages are not blocked. The
     * header reads it when deciding whether the send message button is shown.
     */
    var newMessageButtonVisible: Boolean = false
    /**
     * Holds the tag of the chosen folder tab: INBOX_FOLDER_ID, SENT_FOLDER_ID or
     * ARCHIVE_FOLDER_ID. It decides which request refresh and the message boxes response make, and
     * also the analytics page name and which empty text is shown. Any other value, including a
     * null restored from the bundle, falls to the inbox branch in refresh.
     */
    var selectedTab: String? = INBOX_FOLDER_ID

    //used for disabling the fragment functionality during calls to the service
    var actionsEnabled: Boolean = false

    //saved adapter items
    var savedItems: List<MessageBoxListItem>? = null
    /**
     * Holds list items restored from the bundle in onCreate. onViewCreated uses it once and then
     * clears it. While it is non-null, onSaveInstanceState saves it again instead of the adapter's
     * items, which covers a save that happens before the view is rebuilt.
     */
    var savedThreadListAdapter: ArrayList<MessageBoxListItem>? = null

    //link used by the archive/unarchive confirmation
    var archiveLink: Link? = null

    /**
     * Created in onViewCreated and null before that. refresh, onDetach, onSaveInstanceState and
     * the list responses dereference it with !!, so they need the view to have been created.
     */
    var adapter: MessageBoxAdapter? = null
    /**
     * Not saved in the bundle. Each message boxes response that finds it null requests base info
     * again.
     */
    var baseinfoResponse: GetBaseinfoResponse? = null
    /**
     * Entry link to the message boxes. This class only reads it and restores it from the bundle.
     * When it is null, refresh loads nothing and the empty header shows notOurCustomerMessageBox.
     */
    var messageBoxesLink: Link? = null
    /**
     * Holds the last page of threads. A non-null value tells the header that content is loaded.
     * Its nextLink is used on retry and its currentDate feeds the row date labels. refresh clears
     * it.
     */
    var threadsResponse: GetThreadsResponse? = null
    /**
     * Same role as threadsResponse, but for the sent folder's message pages.
     */
    var messagesResponse: GetMessagesResponse? = null
    /**
     * One-shot request to open a new message. The next message boxes response clears it and, if
     * the first box has a link, calls onStartNewMessage with that link.
     */
    var startNewMessage = false

    /**
     * The layout must contain R.id.recycler_view, which onViewCreated looks up.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_recycler_view
    }

    /**
     * Callbacks to the host activity. onAttach rejects any context that does not implement this
     * interface.
     */
    interface MessageBoxListener {
        /**
         * Called when the message boxes response has no first box with links, so there is no link
         * to load base info from.
         */
        fun onNoMessageBoxes()
        /**
         * Called on a row click. folderId is ThreadFragment.TYPE_THREAD or TYPE_MESSAGE, backlink
         * is the thread's or message's primary link, and newMessageLink is the box link, which may
         * be null.
         */
        fun onFolderSelected(folderId: String, backlink: Link?, newMessageLink: Link?)
        /**
         * Receives the first box's primary link, from the header buttons or from the
         * startNewMessage flag.
         */
        fun onStartNewMessage(newMessageLink: Link)
        /**
         * Called from onTaskError for a failed message boxes, threads or messages task.
         */
        fun onRetryRequested()
    }

    /**
     * super runs first, then the interface check, so an unsuitable host fails with
     * ClassCastException before attachToContext is reached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is MessageBoxListener) {
            throw ClassCastException("$context must be a MessageBoxListener.")
        }
        attachToContext(context)
    }

    /**
     * Keeps the adapter's items in savedItems so the same instance can rebuild its list when a new
     * view is created. This requires that onViewCreated has already set adapter.
     */
    override fun onDetach() {
        super<AwesomeFragment>.onDetach()

        savedItems = adapter!!.items
    }

    /**
     * Clears the page caches and the rows, then either fetches the message boxes (first time) or
     * uses the cached boxes to load the selected folder. For example, with cached boxes and
     * selectedTab "SENT", it takes getSentFolderLink and then loadMessages.
     */
    fun refresh() {
        //reset response cache
        threadsResponse = null
        messagesResponse = null
        //if there is no link then there should be no list to load
        if (messageBoxesLink == null) {
            return
        }
        // The rows are cleared before any request is sent, so each response below appends to an
        // empty list rather than to the previous folder's rows.
        adapter!!.clear()
        //start loading the header
        if (messageBoxesResponse == null) {
            // With no cached boxes, the EXCHANGE_ID_GET_MESSAGE_BOXES response both stores the
            // boxes and starts the folder load, so nothing else is done here.
            val link = messageBoxesLink
            setLoading(EXCHANGE_ID_GET_MESSAGE_BOXES, true)
            executeRequest(TdeLinkRequest(link!!), TdeRestCallback(this, GetMessageBoxesResponse::class.java, GET_MESSAGE_BOXES, EXCHANGE_ID_GET_MESSAGE_BOXES))
        } else {
            // The app type chooses between the private and corporate box lists. The companion
            // helpers then look only at the first box in the list.
            val messageBoxes = if (AppConfigStore.getInstance().appType == AppType.PRIVATE) messageBoxesResponse!!.privateMessageBoxes else messageBoxesResponse!!.corporateMessageBoxes
            // The sent folder is paged through its pagingLinks.nextLink, while inbox and archive
            // use the folder's primaryLink. If the link is missing, no request is made and the
            // list stays empty.
            if (SENT_FOLDER_ID == selectedTab) {
                val link = getSentFolderLink(messageBoxes)
                if (link != null) {
                    loadMessages(link)
                }
            } else if (ARCHIVE_FOLDER_ID == selectedTab) {
                val link = getFolderLink(ARCHIVE_FOLDER_ID, messageBoxes)
                if (link != null) {
                    loadThreads(link)
                }
            } else {
                val link = getFolderLink(INBOX_FOLDER_ID, messageBoxes)
                if (link != null) {
                    loadThreads(link)
                }
            }
        }
    }

    /**
     * Marks EXCHANGE_ID_GET_MESSAGES as loading and posts the link. The callback carries
     * GET_MESSAGES, which onRetryRequest and onTaskError switch on, and the exchange id, which
     * onExchangeResponse switches on. link must be non-null.
     */
    fun loadMessages(link: Link?) {
        setLoading(EXCHANGE_ID_GET_MESSAGES, true)
        executeRequest(TdeLinkRequest(link!!), TdeRestCallback(this, GetMessagesResponse::class.java, GET_MESSAGES, EXCHANGE_ID_GET_MESSAGES))
    }

    /**
     * Same as loadMessages but for thread pages, under GET_THREADS and EXCHANGE_ID_GET_THREADS.
     * Each response appends to the rows already present.
     */
    fun loadThreads(link: Link?) {
        setLoading(EXCHANGE_ID_GET_THREADS, true)
        executeRequest(TdeLinkRequest(link!!), TdeRestCallback(this, GetThreadsResponse::class.java, GET_THREADS, EXCHANGE_ID_GET_THREADS))
    }

    /**
     * A fixed screen name. The per-tab detail is reported through getAnalyticsInfo instead.
     */
    override fun getAnalyticsScreenName(): String {
        return "se.belleto.calritix.messaging.MessageBoxFragment"
    }

    /**
     * The header buttons copy actionsEnabled when they are bound, so position 0 is rebound to
     * apply the new value at once.
     */
    override fun onUserVisibilityChanged(userVisible: Boolean) {
        super.onUserVisibilityChanged(userVisible)

        //enable/disable button clicking based on fragment activeness
        actionsEnabled = userVisible
        if (adapter != null) {
            adapter!!.notifyItemChanged(0)
        }
    }

    /**
     * Everything the fragment needs to show its list again without refetching is written here.
     * baseinfoResponse is the exception and is not saved.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)

        bundle.putParcelable(SAVED_MESSAGE_BOX_RESPONSE, messageBoxesResponse)
        bundle.putBoolean(SAVED_SOLE_PROPRIETORSHIP_INFO_VISIBLE, soleProprietorshipInfoVisible)
        bundle.putBoolean(SAVED_NEW_MESSAGE_BUTTON_VISIBLE, newMessageButtonVisible)
        bundle.putString(SAVED_SELECTED_TAB, selectedTab)
        bundle.putParcelable(SAVED_THREADS_RESPONSE, threadsResponse)
        bundle.putParcelable(SAVED_MESSAGES_RESPONSE, messagesResponse)
        bundle.putParcelable(SAVED_LINK, messageBoxesLink)
        bundle.putBoolean(SAVED_START_NEW_MESSAGE, startNewMessage)
        bundle.putParcelable(SAVED_ARCHIVE_LINK, archiveLink)
        //save the adapter items
        if (savedThreadListAdapter != null) {
            bundle.putParcelableArrayList(SAVED_THREAD_LIST_ADAPTER, savedThreadListAdapter)
        } else {
            // adapter must exist at this point. The items are copied into a new ArrayList because
            // putParcelableArrayList requires an ArrayList.
            bundle.putParcelableArrayList(SAVED_THREAD_LIST_ADAPTER, ArrayList(adapter!!.items))
        }
    }

    /**
     * Only restores fields. Rebuilding the adapter and deciding whether to reload happen later, in
     * onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            //restore states
            messageBoxesResponse = savedInstanceState.getParcelable(SAVED_MESSAGE_BOX_RESPONSE)
            soleProprietorshipInfoVisible = savedInstanceState.getBoolean(SAVED_SOLE_PROPRIETORSHIP_INFO_VISIBLE)
            newMessageButtonVisible = savedInstanceState.getBoolean(SAVED_NEW_MESSAGE_BUTTON_VISIBLE)
            selectedTab = savedInstanceState.getString(SAVED_SELECTED_TAB)
            //restore page content caches
            threadsResponse = savedInstanceState.getParcelable(SAVED_THREADS_RESPONSE)
            messagesResponse = savedInstanceState.getParcelable(SAVED_MESSAGES_RESPONSE)
            //restore any transient values
            messageBoxesLink = savedInstanceState.getParcelable(SAVED_LINK)
            // If the key is missing, the current value of startNewMessage is kept.
            startNewMessage = savedInstanceState.getBoolean(SAVED_START_NEW_MESSAGE, startNewMessage)
            savedThreadListAdapter = savedInstanceState.getParcelableArrayList(SAVED_THREAD_LIST_ADAPTER)
            archiveLink = savedInstanceState.getParcelable(SAVED_ARCHIVE_LINK)
        }
    }

    /**
     * Maps the tab to a page name key. For example, selectedTab "ARCHIVE" gives "archive", and a
     * null tab gives "".
     */
    override fun getAnalyticsInfo(): AnalyticsInfo {
        val pageNameKey = when (selectedTab) {
            INBOX_FOLDER_ID -> "inbox"
            SENT_FOLDER_ID -> "sent"
            ARCHIVE_FOLDER_ID -> "archive"
            else -> ""
        }
        return AnalyticsInfo(AnalyticsPageNameStore.formatPageName(javaClass, pageNameKey))
    }

    /**
     * Builds the list from whichever items were kept, in this order of preference: bundle items,
     * then savedItems from onDetach, then an empty list. It then either starts a fetch or, when no
     * fetch is needed, sets the button state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<AwesomeFragment>.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        bindRecyclerView(recyclerView)

        recyclerView.setLayoutManager(LinearLayoutManager(view.context))
        // Upward scrolls report a negative dy, and they are passed on as 0. For example, dy = -12
        // gives onListScrolled(0).
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onListScrolled(Math.max(0, dy))
            }
        })
        //load content from saved response
        var items = ArrayList<MessageBoxListItem>()
        if (savedThreadListAdapter != null) {
            // The restored ArrayList becomes the adapter's list directly, while savedItems are
            // copied into a new list.
            items = savedThreadListAdapter!!
        } else if (savedItems != null) {
            items.addAll(savedItems!!)
        }
        // Both holders are cleared so later saves and rebuilds use the live adapter items.
        savedThreadListAdapter = null
        savedItems = null
        //create the adapter from the restored data
        adapter = MessageBoxAdapter(items)
        // Copied before the adapter is attached so the first header bind already has the right
        // value.
        adapter!!.soleProprietorInfoVisible = soleProprietorshipInfoVisible
        adapter!!.notifyItemChanged(0)
        // Assign the adapter to the RecyclerView.
        recyclerView.setAdapter(adapter)
        //if there is at least some list to load
        if (threadsResponse == null && !isLoading() && (INBOX_FOLDER_ID == selectedTab || SENT_FOLDER_ID == selectedTab || ARCHIVE_FOLDER_ID == selectedTab)) {
            //fetch page content
            refresh()
            return
        }
        //enable/disable actions based on initial visibility
        actionsEnabled = !isLoading()
        // Buttons stay disabled while a request is still marked as loading. Rebinding the header
        // applies the value.
        if (adapter != null) {
            adapter!!.notifyItemChanged(0)
        }
    }

    fun onItemsLoaded(objects: ArrayList<*>) {

    }

    /**
     * Each of the three fetch tasks hands recovery to the activity. Other task ids are ignored. A
     * null activity makes the nullable cast null, so nothing is called.
     */
    fun onTaskError(taskId: Int, callBack: Bundle?) {
        when (taskId) {
            GET_MESSAGE_BOXES -> {
                val listener = activity as MessageBoxListener?
                listener?.onRetryRequested()
            }
            GET_THREADS -> {
                val listener = activity as MessageBoxListener?
                listener?.onRetryRequested()
            }
            GET_MESSAGES -> {
                val listener = activity as MessageBoxListener?
                listener?.onRetryRequested()
            }
            else -> {
            }
        }
    }

    /**
     * Replays the request for a task id. It is also reached from the dialog's positive result,
     * with ARCHIVE or UN_ARCHIVE as the request code.
     */
    override fun onRetryRequest(taskId: Int, callBack: Bundle?) {
        when (taskId) {
            GET_MESSAGE_BOXES -> {
                //start loading the header
                val link = messageBoxesLink
                setLoading(EXCHANGE_ID_GET_MESSAGE_BOXES, true)
                executeRequest(TdeLinkRequest(link!!), TdeRestCallback(this, GetMessageBoxesResponse::class.java, GET_MESSAGE_BOXES, EXCHANGE_ID_GET_MESSAGE_BOXES))
            }
            // With no page loaded, the whole folder load starts over. Otherwise the next page is
            // requested through nextLink and appended to the rows already shown.
            GET_THREADS -> if (threadsResponse == null) {
                refresh()
            } else {
                loadThreads(threadsResponse!!.nextLink)
            }
            GET_MESSAGES -> if (messagesResponse == null) {
                refresh()
            } else {
                loadMessages(messagesResponse!!.nextLink)
            }
            // archiveLink is the one stored by the row click that opened the dialog. The
            // acknowledgement task ids ACK_ARCHIVE and ACK_UN_ARCHIVE differ from the dialog
            // codes.
            ARCHIVE -> {
                setLoading(EXCHANGE_ID_ARCHIVE, true)
                executeRequest(TdeLinkRequest(archiveLink!!), TdeRestCallback(this, SimpleTdeLinksResponse::class.java, ACK_ARCHIVE, EXCHANGE_ID_ARCHIVE))
            }
            UN_ARCHIVE -> {
                setLoading(EXCHANGE_ID_UNARCHIVE, true)
                executeRequest(TdeLinkRequest(archiveLink!!), TdeRestCallback(this, SimpleTdeLinksResponse::class.java, ACK_UN_ARCHIVE, EXCHANGE_ID_UNARCHIVE))
            }
            else -> {
            }
        }
    }

    /** A yes to the archive or unarchive question runs its request, as onRetryRequest does for ARCHIVE and UN_ARCHIVE. */
    override fun onDialogPositiveResult(requestCode: Int, data: Bundle) {
        onRetryRequest(requestCode, data)
    }

    /**
     * Cancelling sends nothing. archiveLink keeps its value until the next archive or unarchive
     * click.
     */
    override fun onDialogNegativeResult(requestCode: Int, data: Bundle) {
    }

    /**
     * The loading mark for the exchange id is cleared before the dispatch, whichever branch runs.
     */
    override fun onExchangeResponse(response: HttpResponse?, externalId: String, callBack: Bundle?) {
        //end loading
        setLoading(externalId, false)

        when (externalId) {
            EXCHANGE_ID_ARCHIVE -> {
                // Archiving removes the thread from the current folder, so the list is reloaded
                // from the cached boxes. The snackbar is shown only while the fragment has a view.
                refresh()
                if (view != null) {
                    Snackbar.make(
                            view!!, R.string.messaging_archive_success_toast, Snackbar.LENGTH_SHORT).styleSnackbar()
                }
            }
            EXCHANGE_ID_UNARCHIVE -> {
                refresh()
                if (view != null) {
                    Snackbar.make(
                            view!!, R.string.messaging_unarchive_success_toast, Snackbar.LENGTH_SHORT).styleSnackbar()
                }
            }
            // The boxes are cached here, so a later refresh skips this request and loads the
            // folder straight away.
            EXCHANGE_ID_GET_MESSAGE_BOXES -> {
                //handle message boxes data
                messageBoxesResponse = response as GetMessageBoxesResponse?
                val messageBoxes = if (AppConfigStore.getInstance().appType == AppType.PRIVATE) messageBoxesResponse!!.privateMessageBoxes else messageBoxesResponse!!.corporateMessageBoxes
                // Base info is requested only once per fragment instance. A missing box link
                // reports onNoMessageBoxes, but the folder load below still runs.
                if (baseinfoResponse == null) {
                    val link = getMessageBoxLink(messageBoxes)
                    if (link == null) {
                        val listener = activity as MessageBoxListener?
                        listener?.onNoMessageBoxes()
                    } else {
                        setLoading(EXCHANGE_ID_GET_BASEINFO, true)
                        executeRequest(TdeLinkRequest(link), TdeRestCallback(this, GetBaseinfoResponse::class.java, GET_BASEINFO, EXCHANGE_ID_GET_BASEINFO))
                    }
                }
                // The same folder choice as in refresh: sent uses the paging link with
                // loadMessages, archive and inbox use the primary link with loadThreads.
                if (SENT_FOLDER_ID == selectedTab) {
                    //obtain the link
                    val link = getSentFolderLink(messageBoxes)
                    // fetch data if the link exists
                    if (link != null) {
                        loadMessages(link)
                    }
                } else if (ARCHIVE_FOLDER_ID == selectedTab) {
                    //obtain the link
                    val link = getFolderLink(ARCHIVE_FOLDER_ID, messageBoxes)
                    // fetch data if the link exists
                    if (link != null) {
                        loadThreads(link)
                    }
                } else {
                    //obtain the link
                    val link = getFolderLink(INBOX_FOLDER_ID, messageBoxes)
                    // fetch data if the link exists
                    if (link != null) {
                        loadThreads(link)
                    }
                }
                // The flag is cleared before the callback, so the new message view is opened at
                // most once per flag.
                if (startNewMessage) {
                    startNewMessage = false
                    val link = getMessageBoxLink(messageBoxes)
                    if (link != null) {
                        val listener = activity as MessageBoxListener?
                        listener?.onStartNewMessage(link)
                    }
                }
            }
            // The sole proprietor flag changes only when customerInfo is present. The new-message
            // flag is always updated from isNewMessageBlocked.
            EXCHANGE_ID_GET_BASEINFO -> {
                //handle baseinfo data
                baseinfoResponse = response as GetBaseinfoResponse?
                if (baseinfoResponse!!.customerInfo != null) {
                    soleProprietorshipInfoVisible = baseinfoResponse!!.customerInfo!!.isSoleProprietor()
                    adapter!!.soleProprietorInfoVisible = soleProprietorshipInfoVisible
                    adapter!!.notifyItemChanged(0)
                }
                // The header is rebound so the send button reflects this value.
                newMessageButtonVisible = !baseinfoResponse!!.isNewMessageBlocked()
                adapter?.notifyItemChanged(0)
            }
            // Each thread becomes its own list item with thread set, appended after any earlier
            // pages. A null thread list adds nothing, but the header is still rebound.
            EXCHANGE_ID_GET_THREADS -> {
                threadsResponse = response as GetThreadsResponse?
                val threads = threadsResponse!!.threads
                if (threads != null) {
                    for (messageThread in threads) {
                        val item = MessageBoxListItem()
                        item.thread = messageThread
                        adapter!!.addItem(item)
                    }
                }
                // The header shows the tabs and buttons once a page has arrived (an empty folder's text too).
                adapter!!.notifyItemChanged(0)
            }
            // Same as the threads branch, but each item carries folderMessage instead of thread.
            EXCHANGE_ID_GET_MESSAGES -> {
                messagesResponse = response as GetMessagesResponse?
                val messages = messagesResponse!!.messages
                if (messages != null) {
                    for (folderMessage in messages) {
                        val item = MessageBoxListItem()
                        item.folderMessage = folderMessage
                        adapter!!.addItem(item)
                    }
                }
                // The header shows the tabs and buttons once a page has arrived (an empty folder's text too).
                adapter!!.notifyItemChanged(0)
            }
        }
    }

    /**
     * Binds rows straight from the enclosing fragment's fields. The header is rebuilt from those
     * fields on every bind, and the rows come from the items list.
     */
    inner class MessageBoxAdapter(items: ArrayList<MessageBoxListItem>) : HeaderFooterRecyclerAdapter<MessageBoxListItem>(items) {
        /**
         * The fragment's copy of the sole proprietorship flag, read when the header is bound.
         */
        var soleProprietorInfoVisible: Boolean = false

        override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
            // Kept in a local so the listeners created below refer to the fragment explicitly.
            val fragment = this@MessageBoxFragment
            when (getItemViewType(position)) {
                TYPE_HEADER -> {
                    //store view holder
                    val headerViewHolder = holder as ListHeaderMessageBoxViewHolder

                    //save tab names and tags in local collections so that they can be looked up later
                    val tabNames = ArrayList<String>(3)
                    tabNames.add(fragment.getString(R.string.messaging_box_inbox))
                    tabNames.add(fragment.getString(R.string.messaging_box_sent))
                    tabNames.add(fragment.getString(R.string.messaging_box_archived))
                    // The tags are in the same order as the names, so tab i shows name i and
                    // reports tag i to the change listener.
                    val tabTags = ArrayList<String>(3)
                    tabTags.add(INBOX_FOLDER_ID)
                    tabTags.add(SENT_FOLDER_ID)
                    tabTags.add(ARCHIVE_FOLDER_ID)

                    //use convenience reference to references from holder
                    val messageBoxTabHost = headerViewHolder.messageBoxTabHost
                    val emptyArchiveText = headerViewHolder.emptyArchiveText
                    val emptySentText = headerViewHolder.emptySentText
                    val emptyInboxText = headerViewHolder.emptyInboxText
                    val operationalMessagesView = headerViewHolder.operationalMessagesView
                    val sendMessageButton = headerViewHolder.sendMessageButton
                    val contactUsButton = headerViewHolder.contactUsButton

                    //detach before the tab host is set up
                    messageBoxTabHost.setOnTabChangedListener(null)
                    // The listener is set to null first so tab changes made during setup do not
                    // reach a listener from an earlier bind.
                    BelletoTabs.setupTabs(ApplicationContext.appContext!!, messageBoxTabHost, tabNames, null, tabTags)
                    //attach the change listener
                    messageBoxTabHost.setOnTabChangedListener { tabId ->
                        // A header bound again (the box made again) re-selects the chosen folder: no change.
                        if (tabId == fragment.selectedTab) return@setOnTabChangedListener
                        //reset navigation and pagination
                        fragment.savedItems = null
                        fragment.savedThreadListAdapter = null

                        // Example: on the inbox, tapping Sent gives tabId "SENT". The saved lists
                        // are dropped, selectedTab becomes "SENT", and refresh loads the sent
                        // messages.
                        fragment.selectedTab = tabId
                        fragment.refresh()
                    }

                    // The full header is shown only once a threads or messages page exists. Before
                    // that, the branch at the end hides everything.
                    val threadsResponse = fragment.threadsResponse
                    if (threadsResponse != null || fragment.messagesResponse != null) {
                        val operationalMessages: ArrayList<OperationalMessage>?
                        if (threadsResponse != null) {
                            // When both caches are set, the threads page's operational messages
                            // win.
                            operationalMessages = threadsResponse.operationalMessages
                        } else {
                            operationalMessages = fragment.messagesResponse!!.operationalMessages
                        }
                        //the messages are displayed at the top of the list
                        if (operationalMessages != null && operationalMessages.size != 0) {
                            if (operationalMessagesView != null) {
                                OperationalMessagesUtil.populateMessages(operationalMessagesView, operationalMessages)
                            }
                        } else {
                            operationalMessagesView.setVisibility(View.GONE)
                        }
                        // A page is only requested after the boxes have arrived, so the boxes are
                        // expected to be cached here.
                        val messageBoxesResponse = fragment.messageBoxesResponse!!
                        val messageBoxes = if (AppConfigStore.getInstance().appType == AppType.PRIVATE) messageBoxesResponse.privateMessageBoxes else messageBoxesResponse.corporateMessageBoxes

                        //do not show when there is no tab to show data for
                        if (getSentFolderLink(messageBoxes) != null) {
                            // The tabs appear only if the first box has a sent folder with a next
                            // link. Otherwise the whole tab row is hidden.
                            messageBoxTabHost.setCurrentTabByTag(fragment.selectedTab)
                            messageBoxTabHost.setVisibility(View.VISIBLE)
                        } else {
                            messageBoxTabHost.setVisibility(View.GONE)
                        }

                        // this link is also used on the send message button
                        val link = getMessageBoxLink(messageBoxes)
                        // The contact button and the sole proprietorship view both depend on the
                        // first box having a primary link. The sole proprietorship view is only
                        // shown on the inbox tab.
                        if (link != null) {
                            InstrumentationCallbacks.q(contactUsButton, BelletoOnClickListener(fragment) {
                                    val listener = fragment.activity as MessageBoxListener?
                                    listener?.onStartNewMessage(link)
                                })
                            contactUsButton.setEnabled(fragment.actionsEnabled)
                            contactUsButton.setVisibility(View.VISIBLE)
                            headerViewHolder.soleProprietorshipInfoView.setVisibility(
                                    if (INBOX_FOLDER_ID == fragment.selectedTab && soleProprietorInfoVisible) View.VISIBLE else View.GONE)
                        } else {
                            contactUsButton.setVisibility(View.GONE)
                        }
                        // The send button is hidden only when both routes are off. For example,
                        // with isSendMessageEnabled true it is shown even when base info blocked
                        // new messages. Without a box link, its click does nothing.
                        if (!(AppConfigStore.getInstance().isMessagingEnabled() && AppConfigStore.getInstance().isNewMessageEnabled() && fragment.newMessageButtonVisible)
                                && !AppConfigStore.getInstance().isSendMessageEnabled()) {
                            sendMessageButton.setVisibility(View.GONE)
                        } else {
                            sendMessageButton.setEnabled(fragment.actionsEnabled)
                            sendMessageButton.setVisibility(View.VISIBLE)
                            InstrumentationCallbacks.q(sendMessageButton, BelletoOnClickListener(fragment) {
                                    val listener = fragment.activity as MessageBoxListener?
                                    if (link != null) {
                                        listener?.onStartNewMessage(link)
                                    }
                                })
                        }

                        //the list only holds the header and the footer when it has no messages
                        val showNoMessagesTextView = itemCount == 2
                        // Example: on the archive tab with no rows, itemCount is 2, so only
                        // emptyArchiveText is shown.
                        emptyInboxText.setVisibility(if (INBOX_FOLDER_ID == fragment.selectedTab && showNoMessagesTextView) View.VISIBLE else View.GONE)
                        emptySentText.setVisibility(if (SENT_FOLDER_ID == fragment.selectedTab && showNoMessagesTextView) View.VISIBLE else View.GONE)
                        emptyArchiveText.setVisibility(if (ARCHIVE_FOLDER_ID == fragment.selectedTab && showNoMessagesTextView) View.VISIBLE else View.GONE)
                        return
                    }
                    //nothing is loaded yet
                    operationalMessagesView.setVisibility(View.GONE)
                    messageBoxTabHost.setVisibility(View.GONE)
                    contactUsButton.setVisibility(View.GONE)
                    sendMessageButton.setVisibility(View.GONE)
                    emptyInboxText.setVisibility(View.GONE)
                    emptySentText.setVisibility(View.GONE)
                    emptyArchiveText.setVisibility(View.GONE)
                    // The no-access message is tied to the missing entry link, not to the load
                    // state.
                    if (fragment.messageBoxesLink == null) {
                        headerViewHolder.notOurCustomerMessageBox.setVisibility(View.VISIBLE)
                    }
                }
                // Each item carries either a thread (inbox or archive) or a folderMessage (sent).
                // Every lookup below is null-safe for the missing one.
                TYPE_ITEM -> {
                    val itemDataHolder = holder as ListItemMessageThreadViewHolder
                    val messageBoxListItem = getItem(position) as MessageBoxListItem
                    val messageThread = messageBoxListItem.thread
                    val unreadCount = messageThread?.unreadCount
                    // Only threads can be unread. Sent messages have no thread, so they always get
                    // the read styles.
                    val unread = unreadCount != null && unreadCount > 0
                    // Comparing with true treats a null result as no attachments.
                    val hasAttachments = messageBoxListItem.hasAttachments() == true
                    // The reference date comes from the threads page if there is one, otherwise
                    // from the messages page.
                    val date = if (fragment.threadsResponse != null) fragment.threadsResponse!!.currentDate else fragment.messagesResponse?.currentDate
                    val message = messageBoxListItem.message
                    val dateLabel = MessagingUtil.formatDateLabel(fragment.resources, date, message?.date)
                    val messageCount = messageThread?.messageCount
                    // Example: messageCount 3 gives "(3)". A count of 1, 0 or null gives null,
                    // which hides threadCountView further down.
                    val nrOfMessagesInThread = if (messageCount == null || messageCount <= 1) null else "(" + messageCount.toString() + ")"

                    val unreadIconView = itemDataHolder.unreadIconView
                    val ingressView = itemDataHolder.ingressView
                    val threadTitleView = itemDataHolder.threadTitleView
                    val fromNameView = itemDataHolder.fromNameView
                    val archiveIcon = itemDataHolder.archiveIcon
                    val dateView = itemDataHolder.dateView
                    val itemView = itemDataHolder.itemView
                    val threadCountView = itemDataHolder.threadCountView
                    val archiveButton = itemDataHolder.archiveButton
                    val itemButtons = itemDataHolder.itemButtons

                    unreadIconView.setVisibility(if (unread) View.VISIBLE else View.INVISIBLE)
                    dateView.setText(dateLabel)
                    dateView.setTextAppearance(if (unread) R.style.OakT3_Brown else R.style.OakL2)
                    itemDataHolder.attachmentsIconView.setVisibility(if (hasAttachments) View.VISIBLE else View.INVISIBLE)
                    // The row's root view must be a BelletoSlidingView. The swipe state is reset
                    // on every bind because holders are reused for other rows.
                    itemDataHolder.swipeView = itemView as BelletoSlidingView
                    val swipeListItem = itemView.findViewById<View>(R.id.list_item_message_thread_swipe_list_item)
                    itemDataHolder.swipeView.setSlidingChild(swipeListItem)
                    itemDataHolder.swipeView.setSwiped(false)
                    // The touch listener returns false, so it never consumes touches.
                    itemDataHolder.swipeView.setTouchingListener(View.OnTouchListener { _, _ -> false })
                    swipeListItem.setBackgroundResource(if (unread) R.drawable.list_item_selector else R.drawable.list_item_read_selector)
                    // A thread with neither archive nor unarchive links, and any sent message,
                    // gets no buttons and cannot be slid.
                    if (messageThread?.archiveLinks == null && messageThread?.unarchiveLinks == null) {
                        archiveIcon.setVisibility(View.INVISIBLE)
                        itemButtons.setVisibility(View.INVISIBLE)
                        itemDataHolder.swipeView.setSlidingEnabled(false)
                    } else {
                        archiveIcon.setVisibility(View.VISIBLE)
                        itemButtons.setVisibility(View.VISIBLE)
                        itemDataHolder.swipeView.setSlidingEnabled(true)

                        // When both link sets exist, the archive wording is used.
                        if (messageThread?.archiveLinks != null) {
                            archiveButton.setText(R.string.messaging_thread_archive)
                            archiveButton.setStyle(3)
                        } else {
                            archiveButton.setText(R.string.messaging_thread_unarchive)
                            archiveButton.setStyle(2)
                        }
                        // The click stores the chosen link in fragment.archiveLink and opens a
                        // confirmation dialog whose request code is ARCHIVE or UN_ARCHIVE. A yes
                        // leads through onDialogPositiveResult to onRetryRequest, which posts that
                        // link. No dialog opens while the fragment has no fragmentManager.
                        InstrumentationCallbacks.q(itemButtons, BelletoOnClickListener(fragment) {
                                val thread = messageBoxListItem.thread
                                if (thread?.archiveLinks != null) {
                                    val link = thread.archiveLinks!!.nextLink
                                    if (fragment.fragmentManager != null) {
                                        fragment.archiveLink = link
                                        AlertDialogFragment.create(ARCHIVE, fragment,
                                                fragment.getString(R.string.messaging_archive_dialog_title),
                                                fragment.getString(R.string.messaging_archive_dialog_text),
                                                fragment.getString(R.string.messaging_archive_label_archive),
                                                fragment.getString(R.string.generic_cancel)).show(fragment.childFragmentManager, null)
                                    }
                                } else if (thread?.unarchiveLinks != null) {
                                    val link = thread.unarchiveLinks!!.nextLink
                                    if (fragment.fragmentManager != null) {
                                        fragment.archiveLink = link
                                        AlertDialogFragment.create(UN_ARCHIVE, fragment,
                                                fragment.getString(R.string.messaging_unarchive_dialog_title),
                                                fragment.getString(R.string.messaging_unarchive_dialog_text),
                                                fragment.getString(R.string.messaging_unarchive_label_unarchive),
                                                fragment.getString(R.string.generic_cancel)).show(fragment.childFragmentManager, null)
                                    }
                                }
                            })
                    }
                    // The count is shown beside the title only for threads with more than one
                    // message.
                    if (nrOfMessagesInThread != null) {
                        threadCountView.setText(nrOfMessagesInThread)
                        threadCountView.setTextAppearance(if (unread) R.style.OakT3_Brown else R.style.OakL1)
                        threadCountView.setVisibility(View.VISIBLE)
                    } else {
                        threadCountView.setVisibility(View.GONE)
                    }
                    // The urgent icon is hidden on every bind.
                    itemDataHolder.urgentIconView.setVisibility(View.GONE)

                    //sender of a thread or recipient of a folder message
                    val fromName: String
                    // Threads show the latest message's sender, and sent messages show the
                    // recipient. A missing name becomes "".
                    if (messageThread != null) {
                        val latestMessage = messageThread.latestMessage
                        fromName = if (latestMessage != null && latestMessage.senderName != null) latestMessage.senderName else ""
                    } else {
                        val folderMessage = messageBoxListItem.folderMessage
                        if (folderMessage != null) {
                            val folderMessageContent = folderMessage.message
                            fromName = if (folderMessageContent != null && folderMessageContent.recipientName != null) folderMessageContent.recipientName else ""
                        } else {
                            fromName = ""
                        }
                    }
                    fromNameView.setText(fromName)
                    fromNameView.setTextAppearance(if (unread) R.style.OakL1 else R.style.OakL3)
                    //title text
                    var text = if (message != null && message.subject != null) message.subject else ""
                    // Auto replies replace the title with a formatted string that embeds the
                    // subject, or "" when there is no subject.
                    if (message != null && message.isAutoReply()) {
                        text = itemView.getContext().getString(R.string.messaging_auto_reply_title, if (message.subject != null) message.subject else "")
                    }
                    threadTitleView.setText(text)
                    threadTitleView.setTextAppearance(if (unread) R.style.OakT3_Brown else R.style.OakL1)

                    //ingress
                    ingressView.setText(HtmlToSpanBuilder(if (message != null && message.ingress != null) message.ingress else "",
                            null,
                            null,
                            object : HtmlToSpanBuilder.HtmlToSpanLinkListener {

                                // Links in the ingress do nothing when clicked.
                                override fun onLinkClicked(link: String) {
                                }
                            }).build(itemView.getContext()))
                    ingressView.setTextAppearance(if (unread) R.style.OakL1 else R.style.OakL3)
                    // A thread row opens as TYPE_THREAD with the thread's primary link, and a sent
                    // message row opens as TYPE_MESSAGE with the message's primary link. The box
                    // link is null if the boxes are not cached.
                    InstrumentationCallbacks.q(itemDataHolder.swipeView, BelletoOnClickListener(fragment) {
                            val listener = fragment.activity as MessageBoxListener?
                            if (listener != null) {
                                val folderMessage = messageBoxListItem.folderMessage
                                // The box's base info link goes along, for a reply from the thread.
                                val boxes = fragment.messageBoxesResponse?.let { if (AppConfigStore.getInstance().appType == AppType.PRIVATE) it.privateMessageBoxes else it.corporateMessageBoxes }
                                if (messageThread != null) {
                                    listener.onFolderSelected(ThreadFragment.TYPE_THREAD,
                                            messageThread.links?.primaryLink,
                                            getMessageBoxLink(boxes))
                                } else if (folderMessage != null && folderMessage.message != null) {
                                    listener.onFolderSelected(ThreadFragment.TYPE_MESSAGE,
                                            folderMessage.message!!.links?.primaryLink,
                                            getMessageBoxLink(boxes))
                                }
                            }
                        })
                    // The buttons are made non-clickable after the listener is set; how they react
                    // is left to BelletoSlidingView.
                    itemButtons.setClickable(false)
                    return
                }
                TYPE_EMPTY_FOOTER -> {
                    holder as EmptyViewHolder
                    return
                }
            }
        }

        /**
         * Inflates a layout for each of the three view types and wires the holder's view
         * references. Any other type throws IllegalStateException.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            //inflate the view for the given viewType
            val view: View
            when (viewType) {
                TYPE_HEADER -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.list_header_message_box, parent, false)

                    //create the view holder
                    val viewHolder = ListHeaderMessageBoxViewHolder(view)

                    //bind references to views from layout
                    viewHolder.operationalMessagesView = view.findViewById(R.id.activity_operational_message)
                    // The framework id that TabHost layouts use for the tab host.
                    viewHolder.messageBoxTabHost = view.findViewById(android.R.id.tabhost)
                    viewHolder.contactUsButton = view.findViewById(R.id.list_header_message_box_contact_us_button)
                    viewHolder.sendMessageButton = view.findViewById(R.id.list_header_message_box_send_message_button)
                    viewHolder.emptyInboxText = view.findViewById(R.id.list_header_message_box_no_messages_inbox)
                    viewHolder.emptySentText = view.findViewById(R.id.list_header_message_box_no_messages_sent_folder)
                    viewHolder.emptyArchiveText = view.findViewById(R.id.list_header_message_box_no_messages_archived_folder)
                    viewHolder.soleProprietorshipInfoView = view.findViewById(R.id.list_header_message_box_sole_proprietorship_info)
                    viewHolder.notOurCustomerMessageBox = view.findViewById(R.id.list_header_message_box_no_access)

                    //return the created holder
                    return viewHolder
                }
                TYPE_ITEM -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_message_thread_swipe, parent, false)
                    val viewHolder = ListItemMessageThreadViewHolder(view)
                    viewHolder.unreadIconView = view.findViewById(R.id.list_item_message_thread_swipe_unread_icon)
                    viewHolder.urgentIconView = view.findViewById(R.id.list_item_message_thread_swipe_icon_urgent)
                    viewHolder.dateView = view.findViewById(R.id.list_item_message_thread_swipe_date)
                    viewHolder.attachmentsIconView = view.findViewById(R.id.list_item_message_thread_swipe_icon_attachments)
                    viewHolder.fromNameView = view.findViewById(R.id.list_item_message_thread_swipe_from_name)
                    viewHolder.threadCountView = view.findViewById(R.id.list_item_message_thread_swipe_nbr_of_messages_in_thread)
                    viewHolder.threadTitleView = view.findViewById(R.id.list_item_message_thread_swipe_title)
                    viewHolder.ingressView = view.findViewById(R.id.list_item_message_thread_swipe_ingress)
                    viewHolder.itemButtons = view.findViewById(R.id.list_item_message_thread_swipe_item_buttons)
                    viewHolder.archiveIcon = view.findViewById(R.id.list_item_message_thread_swipe_item_icon)
                    viewHolder.archiveButton = view.findViewById(R.id.list_item_message_thread_swipe_button)
                    return viewHolder
                }
                TYPE_EMPTY_FOOTER -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.list_footer_empty, parent, false)
                    return EmptyViewHolder(view)
                }
            }
            throw IllegalStateException("No holder for view type $viewType")
        }
    }

    companion object {
        private val SAVED_THREAD_LIST_ADAPTER = "savedThreadListAdapter"

        /**
         * These ids are compared with MessageFolder.id values and also serve as the tab tags and
         * the values of selectedTab.
         */
        internal val SENT_FOLDER_ID = "SENT"
        internal val ARCHIVE_FOLDER_ID = "ARCHIVE"
        internal val INBOX_FOLDER_ID = "INBOX"
        /**
         * These task ids are handed to the callbacks and matched in onRetryRequest and
         * onTaskError. ARCHIVE and UN_ARCHIVE also act as the dialog request codes.
         */
        private val GET_MESSAGE_BOXES = 200
        private val GET_THREADS = 201
        private val GET_MESSAGES = 202
        private val ACK_ARCHIVE = 203
        private val ACK_UN_ARCHIVE = 204
        private val ARCHIVE = 205
        private val UN_ARCHIVE = 206
        private val GET_BASEINFO = 207
        /**
         * These exchange ids key the loading state and the branches of onExchangeResponse.
         */
        private val EXCHANGE_ID_GET_MESSAGE_BOXES = "exchangeIdGetMessageBoxes"
        private val EXCHANGE_ID_GET_BASEINFO = "exchangeIdGetBaseinfo"
        private val EXCHANGE_ID_GET_THREADS = "exchangeIdGetThreads"
        private val EXCHANGE_ID_GET_MESSAGES = "exchangeIdGetMessages"
        private val EXCHANGE_ID_ARCHIVE = "exchangeIdArchive"
        private val EXCHANGE_ID_UNARCHIVE = "exchangeIdUnArchive"
        //adapter view types
        private val TYPE_HEADER = 0
        /**
         * onBindItem and onCreateViewHolder switch on these view type values.
         */
        private val TYPE_ITEM = 1
        private val TYPE_EMPTY_FOOTER = 2
        /**
         * Bundle keys used by onSaveInstanceState and onCreate. Each save key must match its
         * restore key.
         */
        private val SAVED_MESSAGE_BOX_RESPONSE = "savedMessageBoxesResponse"
        private val SAVED_SOLE_PROPRIETORSHIP_INFO_VISIBLE = "savedIsSoleProprietorshipInfoVisible"
        private val SAVED_NEW_MESSAGE_BUTTON_VISIBLE = "savedIsNewMessageButtonVisible"
        private val SAVED_SELECTED_TAB = "savedSelectedTab"
        private val SAVED_THREADS_RESPONSE = "savedThreadsResponse"
        private val SAVED_MESSAGES_RESPONSE = "savedMessagesResponse"
        private val SAVED_LINK = "savedLink"
        private val SAVED_START_NEW_MESSAGE = "savedStartNewMessage"
        private val SAVED_ARCHIVE_LINK = "savedArchiveLink"

        /**
         * Looks only at the first box and returns the paging nextLink of the first SENT folder
         * that has one. For example, a SENT folder whose paging links lack nextLink is skipped. A
         * null or empty list, or no folders, gives null.
         */
        @JvmStatic
        fun getSentFolderLink(messageBoxes: ArrayList<MessageBox>?): Link? {
            if (!CollectionUtil.isNullOrEmpty(messageBoxes) && messageBoxes!![0].folders != null) {
                for (messageFolder in messageBoxes[0].folders!!) {
                    if (SENT_FOLDER_ID == messageFolder.id && messageFolder.pagingLinks != null) {
                        if (messageFolder.pagingLinks!!.nextLink != null) {
                            return messageFolder.pagingLinks!!.nextLink
                        }
                    }
                }
            }
            return null
        }

        /**
         * Returns the primaryLink of the first folder in the first box whose id matches and whose
         * links are set. The search stops there even if that primaryLink is null.
         */
        @JvmStatic
        fun getFolderLink(folderId: String, messageBoxes: ArrayList<MessageBox>?): Link? {
            if (!CollectionUtil.isNullOrEmpty(messageBoxes) && messageBoxes!![0].folders != null) {
                for (messageFolder in messageBoxes[0].folders!!) {
                    if (folderId == messageFolder.id && messageFolder.links != null) {
                        return messageFolder.links!!.primaryLink
                    }
                }
            }
            return null
        }

        /**
         * The first box's primary link, used both to fetch base info and to start new messages. It
         * is null for a null or empty list or when the first box has no links.
         */
        @JvmStatic
        fun getMessageBoxLink(messageBoxes: ArrayList<MessageBox>?): Link? {
            if (!CollectionUtil.isNullOrEmpty(messageBoxes) && messageBoxes!![0].links != null) {
                return messageBoxes[0].links!!.primaryLink

            }
            return null
        }
    }

}
