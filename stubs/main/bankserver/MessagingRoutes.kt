// Stand-in for the bank's back end (not to be had here): the routes of messages (the message box).
package bankserver

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * The customer's messages with the bank, kept in the customer's `messaging`: `{soleProprietor, newMessageBlocked,
 * threads: [{id, folder: INBOX|ARCHIVE, subject, messages: [{id, from, fromCustomer, date, text, read}]}]}` (a
 * thread's messages oldest first). Answers are in the TDE form of the older message box: links are
 * `{method, href}` with absolute hrefs.
 *
 * GET  messaging/messageboxes      (session, link MessageBoxes) -> 200 {privateMessageBoxes: [MessageBox],
 *                                    corporateMessageBoxes: []}; MessageBox = {links: {primaryLink: baseinfo},
 *                                    folders: [{id: INBOX|ARCHIVE, links: {primaryLink: the folder's threads}},
 *                                    {id: SENT, pagingLinks: {nextLink: the sent messages}}]}
 * GET  messaging/baseinfo          (session) -> 200 {customerInfo: {soleProprietor}, newMessageBlocked, subjects:
 *                                    [{id, name, recipients: [{id, name, details: {description}}]}], settings:
 *                                    {maxFileSize: 5 MB, maxAttachments: 3}}
 * POST messaging/attachments       (session, link UploadAttachments) {name, contentType, attachmentGroupId} -> 200
 *                                    {attachmentGroupId (a new group without one), attachmentId, uploadLinks: {nextLink:
 *                                    its data}}; 409 TOO_MANY_ATTACHMENTS over maxAttachments; 404 NO_SUCH_GROUP
 * POST messaging/attachments/{attachmentId}/data (session) multipart, part `file` -> 200 {}: the file is kept with its
 *                                    announcement; 413 FILE_TOO_LARGE over maxFileSize; 400 MISSING_FILE
 * DELETE messaging/attachments/{attachmentId} (session, link MessageAttachmentDelete) -> 200 {}: the file is dropped
 * GET  messaging/messages/{id}/attachments[/{attachmentId}] (session) -> 200 {attachments: [{name, link}]} | the file (its bytes,
 *                                    its name in Content-Disposition)
 *   A message or reply with {attachmentGroupId} keeps the group's uploaded files as its `attachments` (the group is used
 *   up; 404 NO_SUCH_GROUP); its message then has attachmentLinks {nextLink: its attachments}.
 * POST v5/message/messagebox/default/message (session) {subjectId, recipientId, body} -> 200 {message, replyInfo:
 *                                    {text}}: a new thread in the inbox with the customer's message (listed under
 *                                    Skickat); 403 NEW_MESSAGE_BLOCKED; 400 fieldErrors subjectId / recipientId
 *                                    (unknown, or not the subject's) or body (EMPTY, TOO_LONG over 4000)
 * POST messaging/threads/{id}/replies (session) {body} -> 200 {message}: the customer's reply is the thread's
 *                                    latest message (an archived thread moves back to the inbox); 400 fieldErrors
 *                                    body EMPTY / TOO_LONG; 404 NO_SUCH_THREAD
 * GET  messaging/folders/{folder}/threads (session) -> 200 {threads: [Thread], currentDate}: INBOX or ARCHIVE,
 *                                    latest first; Thread = {unreadCount, messageCount, latestMessage: {subject,
 *                                    ingress, date, senderName}, archiveLinks | unarchiveLinks: {nextLink},
 *                                    links: {primaryLink: the thread}}; 404 NO_SUCH_FOLDER
 * GET  messaging/folders/SENT/messages (session) -> 200 {messages: [{message: {subject, ingress, date,
 *                                    recipientName, links: {primaryLink: its thread}}}], currentDate}: the
 *                                    customer's own messages, latest first
 * GET  messaging/threads/{id}      (session) -> 200 {subject, date (today), messages: [latest first: {id, from,
 *                                    date, read, links: {messageLink, updateLink}}], archive | unarchive:
 *                                    {links: {actionLink}}, reply: {links: {actionLink}, firstReply}}; 404 NO_SUCH_THREAD
 * GET  messaging/messages/{id}     (session) -> 200 {message: {id, from, date, text, read, links}}; 404 NO_SUCH_MESSAGE
 * PUT  messaging/messages/{id}     (session) {read} -> 200 {}: the message is read (kept)
 * POST messaging/threads/{id}/archive | unarchive (session) -> 200 {}: the thread moves to the archive or back
 *                                    to the inbox; 409 ALREADY_ARCHIVED / NOT_ARCHIVED
 *
 * The newer inbox (the drawer's Meddelanden with the flag sb-2248 on) reads the same threads in its own form:
 *
 * GET  messaging/v2/messageboxes   (session) -> 200 {messageBoxes: {personal: [], shared: [{links: {self: base info},
 *                                    messageFolders: [{id: INBOX|ARCHIVE, links: {self: its threads}}, {id: SENT,
 *                                    messagesLink: {links: {self: the sent messages}}}]}]}}
 * GET  messaging/v2/baseinfo       (session) -> 200 {canSeeMessages: not newMessageBlocked, isSoleProprietorship,
 *                                    subjects: [{id, subject, recipients: [{id, name, description}]}], settings: as above}
 * GET  messaging/v2/folders/{folder}/threads (session) -> 200 {threads: [{id, numberOfMessages, numberOfUnread,
 *                                    hasAttachment, lastMessage: {id, subject, ingress, fromName, sent}, links: {self}}]}:
 *                                    INBOX or ARCHIVE, latest first; 404 NO_SUCH_FOLDER
 * GET  messaging/v2/folders/SENT/messages (session) -> 200 {messages: [{message: {id, subject, ingress, toName, sent,
 *                                    links: {self: its thread}}}]}
 * GET  messaging/v2/threads/{id}   (session) -> 200 {id, subject, archived, messages: [latest first: {id, subject,
 *                                    fromName, sent, body, threadLink}]}: the thread's messages are read (kept); 404 NO_SUCH_THREAD
 * POST messaging/v2/threads/{id}/archive | unarchive | replies, POST v5/message/messagebox/default/message: as above
 *
 * The customer's e-documents, kept in the customer's `edocuments`: `{documents: [{id, title, type, heading,
 * creationDate, read}], relatedPersons: [{id, name, relationType, comingOfAge, documents: [...]}]}`; every
 * e-document route refuses a customer the data gives none with 403 NO_EDOCUMENTS.
 *
 * GET  edocuments/overview         (session, link EDocumentOverview) -> 200 {relatedPersons: [{id, name,
 *                                    relationType, comingOfAge, unreadDocuments}], filters: [{name, key}]: the
 *                                    types the customer's documents have}
 * GET  edocuments/searchkeys       (session, link EDocumentSearchKeys) -> 200 {searchKeyNames: [{name, key}]}:
 *                                    the sort orders DATE_DESC, DATE_ASC
 * GET  edocuments/documents?page=&text=&type=&sort=&person=&from=&to= (session, link EDocuments) -> 200 {documents: [{id, title, type, heading,
 *                                    creationDate, isUnread, link: {method PUT, href: its read mark}}]}: ten a
 *                                    page, of the customer or of the related [person]; 404 NO_SUCH_PERSON
 * PUT  edocuments/documents/{id}/read (session) -> 200 {}: the document is read (kept); 404 NO_SUCH_DOCUMENT
 *                                    for a document not the customer's (nor a related person's)
 * GET  edocuments/documents/{id}   (session, the listing's detailsLink) -> 200 {signingInfo: {signerName, signingDate,
 *                                    signedTitle, signedSubtitle, signatories: [{title, subtitle, value}],
 *                                    hasBankSignature}, actions: [{action, nextLink}]}: a document's `loan` gives
 *                                    VIEW_LOAN, its `signing` {toSign, signatories, hasBankSignature, rejected}
 *                                    CONFIRM and REJECT until the customer has signed or rejected it
 * GET  edocuments/documents/{id}/view | /loan | /file?ticket= (session) -> 200 where the document is shown (its
 *                                    file at /file with the ticket) | the loan notice (404 NO_LOAN) | the document
 * POST edocuments/documents/{id}/confirm | reject (session) -> 200 {}: the customer is among the signatories (dated
 *                                    today) or the document is rejected (kept); 403 NOT_YOUR_DOCUMENT for a related
 *                                    person's; 409 NOTHING_TO_SIGN / ALREADY_SIGNED / REJECTED
 *   A document's `text` gives DOWNLOAD, `confirmRead` ARCHIVE (until `readConfirmed`), `eInvoiceId` (an e-invoice of the
 *   session's profile, PaymentsRoutes) PAY and IGNORE while that e-invoice is NEW and not ignored, `removable` REMOVE:
 * GET  edocuments/documents/{id}/download (session) -> 200 where its text version is (edocuments/textfiles/{id}.txt with
 *                                    the ticket; a text file); 404 NO_TEXT. Viewing or downloading a document to confirm
 *                                    reading confirms it
 * POST edocuments/documents/{id}/archive (session) -> 200 {}: reading confirmed (`readConfirmed` today, read); 409
 *                                    NOTHING_TO_CONFIRM / ALREADY_READ
 * GET  edocuments/documents/{id}/einvoice (session) -> 200 the e-invoice with its PaymentsRoutes links {links: {details, delete}};
 *                                    409 NOTHING_TO_PAY / IGNORED / ALREADY_PAID (not NEW); 404 NO_SUCH_EINVOICE (not in
 *                                    the session's profile)
 * POST edocuments/documents/{id}/ignore (session) -> 200 {}: the document no longer asks to pay (`ignored`); the
 *                                    refusals of /einvoice
 * POST edocuments/documents/{id}/remove (session) -> 200 {}: the document is gone; 403 NOT_REMOVABLE
 *   Every change refuses a related person's document with 403 NOT_YOUR_DOCUMENT.
 *
 * The e-document settings, kept in the customer's (or a related person's) `distributionGroups`: `[{id, groupName,
 * distributedByMail, changeable, agreements: [{id, productName, agreementId, distributedByMail}]}]`.
 *
 * GET  edocuments/settings?person= (session, link EDocumentSettings) -> 200 {documentGroups: [{id, groupName,
 *                                    distributedByMail, distributionSettingsAgreements: [...]}]}; 404 NO_SUCH_PERSON
 * PUT  edocuments/settings/groups/{id}[/agreements/{agreementId}]?person= (session) {distributedByMail} -> 200 the
 *                                    settings as GET (the change kept); 400 MISSING_SETTING; 404 NO_SUCH_GROUP /
 *                                    NO_SUCH_AGREEMENT; 403 NOT_CHANGEABLE for a group the customer may not change
 *                                    (`changeable: false`); 409 SET_BY_AGREEMENT for a group set agreement by agreement
 */
object MessagingRoutes : Routes {
    private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    private const val MAX_FILE_SIZE = 5 * 1024 * 1024
    private const val MAX_ATTACHMENTS = 3

    override fun register(router: Router) {
        router.link("EDocumentOverview", "GET", "edocuments/overview")
        router.link("EDocumentSearchKeys", "GET", "edocuments/searchkeys")
        router.link("EDocuments", "GET", "edocuments/documents")
        router.link("EDocumentSettings", "GET", "edocuments/settings")
        router.get("edocuments/settings") { req, _ -> ok(settings(settingsOwner(req))) }
        router.put("edocuments/settings/groups/{id}") { req, _ ->
            val owner = settingsOwner(req)
            val group = changeableGroup(req, owner)
            if (group.objects("agreements").isNotEmpty()) {
                throw ApiError(409, "SET_BY_AGREEMENT", "Välj för varje avtal i ${group.str("groupName")} om det skickas med post.")
            }
            group.addProperty("distributedByMail", newSetting(req))
            ok(settings(owner))
        }
        router.put("edocuments/settings/groups/{id}/agreements/{agreementId}") { req, _ ->
            val owner = settingsOwner(req)
            val agreement = changeableGroup(req, owner).objects("agreements").firstOrNull { it.str("id") == req.param("agreementId") }
                ?: throw ApiError(404, "NO_SUCH_AGREEMENT", "Avtalet finns inte.")
            agreement.addProperty("distributedByMail", newSetting(req))
            ok(settings(owner))
        }
        router.get("edocuments/overview") { req, _ ->
            val edocuments = edocuments(req)
            val persons = edocuments.objects("relatedPersons").map { person ->
                obj(
                    "id" to person.str("id"), "name" to person.str("name"), "relationType" to person.str("relationType"),
                    "comingOfAge" to (person.bool("comingOfAge") ?: false),
                    "unreadDocuments" to person.objects("documents").count { it.bool("read") != true },
                )
            }
            val types = edocuments.objects("documents").mapNotNull { it.str("type") }.distinct()
            ok(obj("relatedPersons" to persons, "filters" to types.map { obj("name" to it, "key" to it) }))
        }
        router.get("edocuments/searchkeys") { req, _ ->
            edocuments(req)
            ok(obj("searchKeyNames" to listOf(obj("name" to "Senaste först", "key" to "DATE_DESC"), obj("name" to "Äldsta först", "key" to "DATE_ASC"))))
        }
        router.get("edocuments/documents") { req, _ ->
            val edocuments = edocuments(req)
            val owner = req.query["person"]?.let { id ->
                edocuments.byId("relatedPersons", id) ?: throw ApiError(404, "NO_SUCH_PERSON", "Personen finns inte.")
            } ?: edocuments
            val text = req.query["text"].orEmpty().lowercase()
            val type = req.query["type"]
            val page = req.query["page"]?.toIntOrNull() ?: 0
            val base = base(req)
            val found = owner.objects("documents")
                .filter { type == null || it.str("type") == type }
                .filter { d -> req.query["from"].let { it == null || d.str("creationDate").orEmpty().take(10) >= it } }
                .filter { d -> req.query["to"].let { it == null || d.str("creationDate").orEmpty().take(10) <= it } }
                .filter { text.isEmpty() || listOf("title", "heading", "type").any { key -> it.str(key).orEmpty().lowercase().contains(text) } }
                .sortedBy { it.str("creationDate") }
                .let { if (req.query["sort"] == "DATE_ASC") it else it.reversed() }
                .drop(page * 10).take(10)
                .map { document ->
                    obj(
                        "id" to document.str("id"), "title" to document.str("title"), "type" to document.str("type"),
                        "heading" to document.str("heading"), "creationDate" to document.str("creationDate"),
                        "isUnread" to (document.bool("read") != true),
                        "link" to link(base, "PUT", "edocuments/documents/${document.str("id")}/read"),
                        "detailsLink" to link(base, "GET", "edocuments/documents/${document.str("id")}"),
                    )
                }
            ok(obj("documents" to found))
        }
        router.put("edocuments/documents/{id}/read") { req, _ ->
            val edocuments = edocuments(req)
            val document = (edocuments.objects("documents") + edocuments.objects("relatedPersons").flatMap { it.objects("documents") })
                .firstOrNull { it.str("id") == req.param("id") }
                ?: throw ApiError(404, "NO_SUCH_DOCUMENT", "Dokumentet finns inte.")
            document.addProperty("read", true)
            ok(obj())
        }
        router.get("edocuments/documents/{id}") { req, _ -> ok(details(req, document(req))) }
        router.get("edocuments/documents/{id}/view") { req, _ ->
            val document = document(req)
            val id = document.str("id")
            readConfirmed(document)
            ok(obj("strippedUrl" to base(req) + "edocuments/documents/$id/file", "ticket" to "t-$id", "param" to "ticket", "method" to "GET", "isInternal" to false))
        }
        router.get("edocuments/documents/{id}/download") { req, _ ->
            val document = document(req)
            val id = document.str("id")
            if (document.str("text") == null) throw ApiError(404, "NO_TEXT", "Dokumentet finns inte som textfil.")
            readConfirmed(document)
            ok(obj("strippedUrl" to base(req) + "edocuments/textfiles/$id.txt", "ticket" to "t-$id", "param" to "ticket", "method" to "GET", "isInternal" to false))
        }
        router.get("edocuments/textfiles/{file}") { req, _ ->
            val id = req.param("file").removeSuffix(".txt")
            val edocuments = edocuments(req)
            val text = (edocuments.objects("documents") + edocuments.objects("relatedPersons").flatMap { it.objects("documents") })
                .firstOrNull { it.str("id") == id }?.str("text") ?: throw ApiError(404, "NO_TEXT", "Dokumentet finns inte som textfil.")
            if (req.query["ticket"] != "t-$id") throw ApiError(403, "INVALID_TICKET", "Dokumentet kan inte visas.")
            Response(200, null, text.toByteArray(), "text/plain; charset=utf-8")
        }
        router.post("edocuments/documents/{id}/archive") { req, _ ->
            val document = ownDocument(req)
            if (document.bool("confirmRead") != true) throw ApiError(409, "NOTHING_TO_CONFIRM", "Banken har inte bett dig bekräfta att du läst dokumentet.")
            if (document.str("readConfirmed") != null) throw ApiError(409, "ALREADY_READ", "Dokumentet är redan markerat som läst.")
            readConfirmed(document)
            ok(obj())
        }
        router.get("edocuments/documents/{id}/einvoice") { req, _ ->
            val invoice = invoiceToPay(req, ownDocument(req))
            val path = "payments/einvoices/${invoice.str("id")}"
            ok(invoice.deepCopy().apply {
                add("links", obj("links" to obj("details" to obj("method" to "GET", "href" to path), "delete" to obj("method" to "DELETE", "href" to path))))
            })
        }
        router.post("edocuments/documents/{id}/ignore") { req, _ ->
            val document = ownDocument(req)
            invoiceToPay(req, document)
            document.addProperty("ignored", true)
            ok(obj())
        }
        router.post("edocuments/documents/{id}/remove") { req, _ ->
            val edocuments = edocuments(req)
            val document = ownDocument(req)
            if (document.bool("removable") != true) throw ApiError(403, "NOT_REMOVABLE", "Banken sparar det här dokumentet åt dig, det kan inte tas bort.")
            edocuments.array("documents").remove(document)
            ok(obj())
        }
        router.get("edocuments/documents/{id}/file") { req, _ ->
            val document = document(req)
            if (req.query["ticket"] != "t-${document.str("id")}") throw ApiError(403, "INVALID_TICKET", "Dokumentet kan inte visas.")
            Response(200, null, "<html><body><h1>${document.str("title")}</h1><p>${document.str("heading")}</p></body></html>".toByteArray(), "text/html; charset=utf-8")
        }
        router.get("edocuments/documents/{id}/loan") { req, _ ->
            ok(document(req).objOrNull("loan") ?: throw ApiError(404, "NO_LOAN", "Dokumentet gäller inget lån."))
        }
        router.post("edocuments/documents/{id}/confirm") { req, _ ->
            val signatories = toSign(req).array("signatories")
            signatories.add(obj("title" to req.requireSession().customer.str("name"), "subtitle" to "Kund", "value" to LocalDate.now().toString()))
            ok(obj())
        }
        router.post("edocuments/documents/{id}/reject") { req, _ ->
            toSign(req).addProperty("rejected", true)
            ok(obj())
        }
        router.link("MessageBoxes", "GET", "messaging/messageboxes")
        router.get("messaging/messageboxes") { req, _ ->
            req.requireSession()
            val base = base(req)
            val box = obj(
                "links" to obj("primaryLink" to link(base, "GET", "messaging/baseinfo")),
                "folders" to listOf(
                    obj("id" to "INBOX", "links" to obj("primaryLink" to link(base, "GET", "messaging/folders/INBOX/threads"))),
                    obj("id" to "SENT", "pagingLinks" to obj("nextLink" to link(base, "GET", "messaging/folders/SENT/messages"))),
                    obj("id" to "ARCHIVE", "links" to obj("primaryLink" to link(base, "GET", "messaging/folders/ARCHIVE/threads"))),
                ),
            )
            ok(obj("privateMessageBoxes" to listOf(box), "corporateMessageBoxes" to emptyList<JsonObject>()))
        }
        router.get("messaging/baseinfo") { req, _ ->
            val messaging = messaging(req)
            ok(
                obj(
                    "customerInfo" to obj("soleProprietor" to (messaging.bool("soleProprietor") ?: false)),
                    "newMessageBlocked" to (messaging.bool("newMessageBlocked") ?: false),
                    "subjects" to subjects,
                    "settings" to obj("maxFileSize" to MAX_FILE_SIZE, "maxAttachments" to MAX_ATTACHMENTS),
                )
            )
        }
        router.post("v5/message/messagebox/default/message") { req, _ ->
            val messaging = messaging(req)
            if (messaging.bool("newMessageBlocked") == true) {
                throw ApiError(403, "NEW_MESSAGE_BLOCKED", "Du kan inte skicka nya meddelanden i appen. Kontakta ditt bankkontor.")
            }
            val subject = subjects.firstOrNull { it.str("id") == req.body.str("subjectId") }
                ?: throw ApiError(400, "NO_SUCH_SUBJECT", "Välj ett ämne.", "subjectId")
            val recipient = subject.objects("recipients").firstOrNull { it.str("id") == req.body.str("recipientId") }
                ?: throw ApiError(400, "NO_SUCH_RECIPIENT", "Välj en mottagare för ämnet.", "recipientId")
            val body = checkedBody(req)
            val threads = messaging.getAsJsonArray("threads")
            val id = "th-new-${threads.size() + 1}-${System.nanoTime() % 100000}"
            threads.add(
                obj(
                    "id" to id, "folder" to "INBOX", "subject" to subject.str("name"), "recipientName" to recipient.str("name"),
                    "messages" to listOf(customerMessage(req, id, body).also { attach(req, it) }),
                )
            )
            ok(
                obj(
                    "message" to "Tack för ditt meddelande! Vi har tagit emot det.",
                    "replyInfo" to obj("text" to (recipient.objOrNull("details")?.str("description") ?: "Inom två arbetsdagar")),
                )
            )
        }
        router.post("messaging/threads/{id}/replies") { req, _ ->
            val thread = thread(req)
            val body = checkedBody(req)
            thread.getAsJsonArray("messages").add(customerMessage(req, thread.str("id").orEmpty(), body).also { attach(req, it) })
            thread.addProperty("folder", "INBOX")
            ok(obj("message" to "Ditt svar har skickats."))
        }
        router.get("messaging/folders/{folder}/threads") { req, _ ->
            val folder = req.param("folder")
            if (folder != "INBOX" && folder != "ARCHIVE") throw ApiError(404, "NO_SUCH_FOLDER", "Mappen finns inte.")
            val base = base(req)
            val threads = messaging(req).objects("threads").filter { it.str("folder") == folder }
                .sortedByDescending { latest(it).str("date") }
                .map { thread -> threadRow(base, thread) }
            ok(obj("threads" to threads, "currentDate" to LocalDate.now().toString()))
        }
        router.get("messaging/folders/SENT/messages") { req, _ ->
            val base = base(req)
            val sent = messaging(req).objects("threads").flatMap { thread ->
                thread.objects("messages").filter { it.bool("fromCustomer") == true }.map { thread to it }
            }.sortedByDescending { it.second.str("date") }.map { (thread, message) ->
                obj(
                    "message" to obj(
                        "subject" to thread.str("subject"),
                        "ingress" to ingress(message),
                        "date" to message.str("date"),
                        "recipientName" to recipient(thread),
                        "links" to obj("primaryLink" to link(base, "GET", "messaging/threads/${thread.str("id")}")),
                    )
                )
            }
            ok(obj("messages" to sent, "currentDate" to LocalDate.now().toString()))
        }
        router.get("messaging/threads/{id}") { req, _ ->
            val base = base(req)
            val thread = thread(req)
            val id = thread.str("id")
            val archived = thread.str("folder") == "ARCHIVE"
            val action = link(base, "POST", "messaging/threads/$id/${if (archived) "unarchive" else "archive"}")
            ok(
                obj(
                    "subject" to thread.str("subject"),
                    "date" to LocalDate.now().toString(),
                    "messages" to thread.objects("messages").reversed().map { message ->
                        obj(
                            "id" to message.str("id"),
                            "from" to message.str("from"),
                            "date" to message.str("date"),
                            "read" to (message.bool("read") ?: false),
                            "links" to messageLinks(base, message),
                        )
                    },
                    (if (archived) "unarchive" else "archive") to obj("links" to obj("actionLink" to action)),
                    "reply" to obj(
                        "links" to obj("actionLink" to link(base, "POST", "messaging/threads/$id/replies")),
                        "firstReply" to thread.objects("messages").none { it.bool("fromCustomer") == true },
                    ),
                )
            )
        }
        router.get("messaging/messages/{id}") { req, _ ->
            val message = message(req)
            ok(
                obj(
                    "message" to obj(
                        "id" to message.str("id"),
                        "from" to message.str("from"),
                        "date" to message.str("date"),
                        "text" to message.str("text"),
                        "read" to (message.bool("read") ?: false),
                        "links" to messageLinks(base(req), message),
                        "attachmentLinks" to message.objects("attachments").takeIf { it.isNotEmpty() }
                            ?.let { obj("nextLink" to link(base(req), "GET", "messaging/messages/${message.str("id")}/attachments")) },
                    )
                )
            )
        }
        router.put("messaging/messages/{id}") { req, _ ->
            message(req).addProperty("read", req.body.bool("read") ?: true)
            ok(obj())
        }
        router.get("messaging/messages/{id}/attachments") { req, _ ->
            val message = message(req)
            ok(obj("attachments" to message.objects("attachments").map {
                obj("name" to it.str("name"), "link" to link(base(req), "GET", "messaging/messages/${message.str("id")}/attachments/${it.str("id")}"))
            }))
        }
        router.get("messaging/messages/{id}/attachments/{attachmentId}") { req, _ ->
            val file = message(req).byId("attachments", req.param("attachmentId")) ?: throw ApiError(404, "NO_SUCH_ATTACHMENT", "Filen finns inte.")
            val name = java.net.URLEncoder.encode(file.str("name").orEmpty(), "UTF-8").replace("+", "%20")
            Response(200, null, Base64.getDecoder().decode(file.str("data").orEmpty()), file.str("contentType") ?: "application/octet-stream",
                mapOf("Content-Disposition" to "attachment; filename*=UTF-8''$name"))
        }
        router.link("UploadAttachments", "POST", "messaging/attachments")
        router.link("MessageAttachmentDelete", "DELETE", "messaging/attachments/{attachmentId}")
        router.post("messaging/attachments") { req, _ ->
            val groups = messaging(req).array("attachmentGroups")
            val groupId = req.body.str("attachmentGroupId")
            val group = if (groupId == null) obj("id" to "ag-${groups.size() + 1}-${System.nanoTime() % 100000}", "attachments" to emptyList<JsonObject>()).also { groups.add(it) }
            else groups.map { it.asJsonObject }.firstOrNull { it.str("id") == groupId } ?: throw ApiError(404, "NO_SUCH_GROUP", "De bifogade filerna finns inte.")
            if (group.objects("attachments").size >= MAX_ATTACHMENTS) {
                throw ApiError(409, "TOO_MANY_ATTACHMENTS", "Du kan bifoga högst $MAX_ATTACHMENTS filer.")
            }
            val id = "${group.str("id")}-${group.objects("attachments").size + 1}"
            group.getAsJsonArray("attachments").add(obj("id" to id, "name" to req.field("name"), "contentType" to req.body.str("contentType")))
            ok(obj(
                "attachmentGroupId" to group.str("id"), "attachmentId" to id,
                "uploadLinks" to obj("nextLink" to link(base(req), "POST", "messaging/attachments/$id/data")),
            ))
        }
        router.post("messaging/attachments/{attachmentId}/data") { req, _ ->
            val attachment = attachment(req)
            val file = req.body.objOrNull("file") ?: throw ApiError(400, "MISSING_FILE", "Filen saknas.", "file")
            if (file.int("size")!! > MAX_FILE_SIZE) throw ApiError(413, "FILE_TOO_LARGE", "Filen får vara högst ${MAX_FILE_SIZE / 1024 / 1024} MB.")
            attachment.addProperty("size", file.int("size"))
            attachment.addProperty("data", file.str("data"))
            ok(obj())
        }
        router.delete("messaging/attachments/{attachmentId}") { req, _ ->
            val attachment = attachment(req)
            messaging(req).objects("attachmentGroups").forEach { it.getAsJsonArray("attachments").remove(attachment) }
            ok(obj())
        }
        router.post("messaging/threads/{id}/archive") { req, _ -> move(req, from = "INBOX", to = "ARCHIVE") }
        router.post("messaging/threads/{id}/unarchive") { req, _ -> move(req, from = "ARCHIVE", to = "INBOX") }
        router.get("messaging/v2/messageboxes") { req, _ ->
            req.requireSession()
            val base = base(req)
            val folders = listOf("INBOX", "ARCHIVE").map { obj("id" to it, "links" to obj("self" to link(base, "GET", "messaging/v2/folders/$it/threads"))) } +
                obj("id" to "SENT", "messagesLink" to obj("links" to obj("self" to link(base, "GET", "messaging/v2/folders/SENT/messages"))))
            val box = obj("links" to obj("self" to link(base, "GET", "messaging/v2/baseinfo")), "messageFolders" to folders)
            ok(obj("messageBoxes" to obj("personal" to emptyList<JsonObject>(), "shared" to listOf(box))))
        }
        router.get("messaging/v2/baseinfo") { req, _ ->
            val messaging = messaging(req)
            val v2Subjects = subjects.map { subject ->
                obj("id" to subject.str("id"), "subject" to subject.str("name"), "recipients" to subject.objects("recipients").map {
                    obj("id" to it.str("id"), "name" to it.str("name"), "description" to it.objOrNull("details")?.str("description"))
                })
            }
            ok(obj("canSeeMessages" to (messaging.bool("newMessageBlocked") != true), "isSoleProprietorship" to (messaging.bool("soleProprietor") ?: false), "subjects" to v2Subjects,
                "settings" to obj("maxFileSize" to MAX_FILE_SIZE, "maxAttachments" to MAX_ATTACHMENTS)))
        }
        router.get("messaging/v2/folders/{folder}/threads") { req, _ ->
            val folder = req.param("folder")
            if (folder != "INBOX" && folder != "ARCHIVE") throw ApiError(404, "NO_SUCH_FOLDER", "Mappen finns inte.")
            val base = base(req)
            val threads = messaging(req).objects("threads").filter { it.str("folder") == folder }
                .sortedByDescending { latest(it).str("date") }
                .map { thread ->
                    val messages = thread.objects("messages")
                    val latest = latest(thread)
                    obj(
                        "id" to thread.str("id"), "numberOfMessages" to messages.size, "numberOfUnread" to messages.count { it.bool("read") != true },
                        "hasAttachment" to messages.any { it.objects("attachments").isNotEmpty() },
                        "lastMessage" to obj("id" to latest.str("id"), "subject" to thread.str("subject"), "ingress" to ingress(latest), "fromName" to latest.str("from"), "sent" to zoned(latest.str("date"))),
                        "links" to obj("self" to link(base, "GET", "messaging/v2/threads/${thread.str("id")}")),
                    )
                }
            ok(obj("threads" to threads))
        }
        router.get("messaging/v2/folders/SENT/messages") { req, _ ->
            val base = base(req)
            val sent = messaging(req).objects("threads").flatMap { thread -> thread.objects("messages").filter { it.bool("fromCustomer") == true }.map { thread to it } }
                .sortedByDescending { it.second.str("date") }
                .map { (thread, message) ->
                    obj("message" to obj(
                        "id" to message.str("id"), "subject" to thread.str("subject"), "ingress" to ingress(message),
                        "toName" to recipient(thread), "sent" to zoned(message.str("date")),
                        "links" to obj("self" to link(base, "GET", "messaging/v2/threads/${thread.str("id")}")),
                    ))
                }
            ok(obj("messages" to sent))
        }
        router.get("messaging/v2/threads/{id}") { req, _ ->
            val thread = thread(req)
            val messages = thread.objects("messages")
            messages.forEach { it.addProperty("read", true) }
            val self = link(base(req), "GET", "messaging/v2/threads/${thread.str("id")}")
            ok(obj(
                "id" to thread.str("id"), "subject" to thread.str("subject"), "archived" to (thread.str("folder") == "ARCHIVE"),
                "messages" to messages.reversed().map { obj("id" to it.str("id"), "subject" to thread.str("subject"), "fromName" to it.str("from"), "sent" to zoned(it.str("date")), "body" to it.str("text"), "threadLink" to self) },
            ))
        }
        router.post("messaging/v2/threads/{id}/replies") { req, _ ->
            val thread = thread(req)
            val body = checkedBody(req)
            thread.getAsJsonArray("messages").add(customerMessage(req, thread.str("id").orEmpty(), body).also { attach(req, it) })
            thread.addProperty("folder", "INBOX")
            ok(obj("message" to "Ditt svar har skickats."))
        }
        router.post("messaging/v2/threads/{id}/archive") { req, _ -> move(req, from = "INBOX", to = "ARCHIVE") }
        router.post("messaging/v2/threads/{id}/unarchive") { req, _ -> move(req, from = "ARCHIVE", to = "INBOX") }
    }

    /** The subjects a new message may be about, and who at the bank takes each. */
    private val subjects: List<JsonObject>
        get() {
            val service = obj("id" to "R-KS", "name" to "Kundservice", "details" to obj("description" to "Svarar inom två arbetsdagar"))
            val advisor = obj("id" to "R-RAD", "name" to "Din rådgivare", "details" to obj("description" to "Svarar inom fem arbetsdagar"))
            return listOf(
                obj("id" to "S-KORT", "name" to "Kort", "recipients" to listOf(service)),
                obj("id" to "S-LAN", "name" to "Lån och bolån", "recipients" to listOf(service, advisor)),
                obj("id" to "S-OVR", "name" to "Övrigt", "recipients" to listOf(service)),
            )
        }

    /** A message's text as the bank takes it: not blank, at most 4000 characters. */
    private fun checkedBody(req: Request): String {
        val body = req.body.str("body").orEmpty()
        if (body.isBlank()) throw ApiError(400, "EMPTY", "Skriv ett meddelande.", "body")
        if (body.length > 4000) throw ApiError(400, "TOO_LONG", "Meddelandet får vara högst 4000 tecken.", "body")
        return body
    }

    /** An announced file of the customer's attachment groups. */
    private fun attachment(req: Request): JsonObject =
        messaging(req).objects("attachmentGroups").flatMap { it.objects("attachments") }.firstOrNull { it.str("id") == req.param("attachmentId") }
            ?: throw ApiError(404, "NO_SUCH_ATTACHMENT", "Filen finns inte.")

    /** The uploaded files of the request's attachment group go with [message] (the group is used up). */
    private fun attach(req: Request, message: JsonObject) {
        val groupId = req.body.str("attachmentGroupId") ?: return
        val groups = messaging(req).array("attachmentGroups")
        val group = groups.map { it.asJsonObject }.firstOrNull { it.str("id") == groupId }
            ?: throw ApiError(404, "NO_SUCH_GROUP", "De bifogade filerna finns inte.")
        message.add("attachments", tree(group.objects("attachments").filter { it.str("data") != null }))
        groups.remove(group)
    }

    private fun customerMessage(req: Request, threadId: String, body: String) = obj(
        "id" to "m-$threadId-${System.nanoTime() % 1000000}",
        "from" to (req.requireSession().customer.str("name") ?: "Du"),
        "fromCustomer" to true,
        "date" to now(),
        "read" to true,
        "text" to body,
    )

    private fun move(req: Request, from: String, to: String): Response {
        val thread = thread(req)
        if (thread.str("folder") != from) {
            throw if (to == "ARCHIVE") ApiError(409, "ALREADY_ARCHIVED", "Konversationen är redan arkiverad.")
            else ApiError(409, "NOT_ARCHIVED", "Konversationen finns redan i inkorgen.")
        }
        thread.addProperty("folder", to)
        return ok(obj())
    }

    /** The document of the path: the customer's own, or a related person's. */
    private fun document(req: Request): JsonObject {
        val edocuments = edocuments(req)
        return (edocuments.objects("documents") + edocuments.objects("relatedPersons").flatMap { it.objects("documents") })
            .firstOrNull { it.str("id") == req.param("id") } ?: throw ApiError(404, "NO_SUCH_DOCUMENT", "Dokumentet finns inte.")
    }

    /** The path's document, if it is the customer's own (a related person's is only read). */
    private fun ownDocument(req: Request, refusal: String = "Du kan bara ändra dina egna dokument."): JsonObject =
        edocuments(req).byId("documents", req.param("id")) ?: document(req).let { throw ApiError(403, "NOT_YOUR_DOCUMENT", refusal) }

    /** A document the bank asked the customer to confirm reading is read once it is shown, downloaded or marked read. */
    private fun readConfirmed(document: JsonObject) {
        if (document.bool("confirmRead") == true && document.str("readConfirmed") == null) {
            document.addProperty("readConfirmed", LocalDate.now().toString())
            document.addProperty("read", true)
        }
    }

    /** The e-invoice [document] asks the customer to pay: new in the session's profile, and not ignored. */
    private fun invoiceToPay(req: Request, document: JsonObject): JsonObject {
        val id = document.str("eInvoiceId") ?: throw ApiError(409, "NOTHING_TO_PAY", "Dokumentet har ingen faktura att betala.")
        if (document.bool("ignored") == true) throw ApiError(409, "IGNORED", "Du har valt att ignorera fakturan.")
        val invoice = req.requireSession().requireProfile().objects("eInvoices").firstOrNull { it.str("id") == id }
            ?: throw ApiError(404, "NO_SUCH_EINVOICE", "Fakturan finns inte i den här profilen.")
        if (invoice.str("status") != "NEW") throw ApiError(409, "ALREADY_PAID", "Fakturan är redan betald eller borttagen.")
        return invoice
    }

    /** The signing of the path's document, if the customer may still sign or reject it. */
    private fun toSign(req: Request): JsonObject {
        val own = ownDocument(req, "Du kan bara signera dina egna dokument.")
        val signing = own.objOrNull("signing")?.takeIf { it.bool("toSign") == true }
            ?: throw ApiError(409, "NOTHING_TO_SIGN", "Dokumentet ska inte signeras.")
        if (signing.bool("rejected") == true) throw ApiError(409, "REJECTED", "Du har redan avvisat dokumentet.")
        if (signed(signing)) throw ApiError(409, "ALREADY_SIGNED", "Du har redan signerat dokumentet.")
        return signing
    }

    /** Whether the customer (the signatory "Kund") has signed. */
    private fun signed(signing: JsonObject) = signing.objects("signatories").any { it.str("subtitle") == "Kund" }

    /**
     * A document's details: who has signed it and what the customer can do (VIEW; DOWNLOAD where it has a text version;
     * VIEW_LOAN for a loan notice; ARCHIVE until a document the bank asks to confirm reading is read; PAY and IGNORE while
     * its e-invoice is new in the session's profile; REMOVE where the customer may remove it; CONFIRM and REJECT while the
     * customer's signature is wanted; VIEW_SIGNING_DETAILS where anyone has signed). A related person's document offers
     * no change.
     */
    private fun details(req: Request, document: JsonObject): JsonObject {
        val base = base(req)
        val id = document.str("id")
        val own = edocuments(req).objects("documents").any { it === document }
        fun action(name: String, method: String, path: String) = obj("action" to name, "nextLink" to link(base, method, "edocuments/documents/$id$path"))
        val actions = mutableListOf(action("VIEW", "GET", "/view"))
        if (document.str("text") != null) actions += action("DOWNLOAD", "GET", "/download")
        if (document.objOrNull("loan") != null) actions += action("VIEW_LOAN", "GET", "/loan")
        if (own && document.bool("confirmRead") == true && document.str("readConfirmed") == null) actions += action("ARCHIVE", "POST", "/archive")
        if (own && runCatching { invoiceToPay(req, document) }.isSuccess) {
            actions += action("PAY", "GET", "/einvoice")
            actions += action("IGNORE", "POST", "/ignore")
        }
        if (own && document.bool("removable") == true) actions += action("REMOVE", "POST", "/remove")
        val signing = document.objOrNull("signing")
        val signatories = signing?.objects("signatories").orEmpty()
        val open = signing?.bool("toSign") == true && signing.bool("rejected") != true && !signed(signing)
        if (open) {
            actions += action("CONFIRM", "POST", "/confirm")
            actions += action("REJECT", "POST", "/reject")
        }
        if (signatories.isNotEmpty()) actions += obj("action" to "VIEW_SIGNING_DETAILS")
        val latest = signatories.lastOrNull()
        val signingInfo = latest?.let {
            obj(
                "signerName" to it.str("title"), "signingDate" to it.str("value"),
                "signedTitle" to if (signing?.bool("rejected") == true) "Avvisat av dig" else if (open) "Väntar på din signatur" else "Signerat av alla",
                "signedSubtitle" to it.str("value"),
                "signatories" to signatories, "hasBankSignature" to (signing?.bool("hasBankSignature") == true),
            )
        }
        return obj("signingInfo" to signingInfo, "actions" to actions)
    }

    /** Whose e-document settings: the customer's, or those of the related person the query names. */
    private fun settingsOwner(req: Request): JsonObject {
        val edocuments = edocuments(req)
        return req.query["person"]?.let { id ->
            edocuments.byId("relatedPersons", id) ?: throw ApiError(404, "NO_SUCH_PERSON", "Personen finns inte.")
        } ?: edocuments
    }

    private fun settings(owner: JsonObject) = obj(
        "documentGroups" to owner.objects("distributionGroups").map { group ->
            obj(
                "id" to group.str("id"), "groupName" to group.str("groupName"),
                "distributedByMail" to (group.bool("distributedByMail") == true),
                "distributionSettingsAgreements" to group.objects("agreements"),
            )
        }
    )

    /** The group of the path, if the customer may change it. */
    private fun changeableGroup(req: Request, owner: JsonObject): JsonObject {
        val group = owner.byId("distributionGroups", req.param("id"))
            ?: throw ApiError(404, "NO_SUCH_GROUP", "Dokumentgruppen finns inte.")
        if (group.bool("changeable") == false) {
            throw ApiError(403, "NOT_CHANGEABLE", "${group.str("groupName")} skickas alltid med post och kan inte ändras i appen.")
        }
        return group
    }

    private fun newSetting(req: Request): Boolean =
        req.body.bool("distributedByMail") ?: throw ApiError(400, "MISSING_SETTING", "Ange om dokumenten ska skickas med post.", "distributedByMail")

    private fun base(req: Request) = "http://${req.headers["host"]}/"

    private fun link(base: String, method: String, path: String) = obj("method" to method, "href" to base + path)

    /** The logged-in customer's messages (an empty message box for one the data gives none). */
    private fun messaging(req: Request): JsonObject {
        val customer = req.requireSession().customer
        return customer.objOrNull("messaging") ?: obj("threads" to emptyList<JsonObject>()).also { customer.add("messaging", it) }
    }

    /** The logged-in customer's e-documents; a customer the data gives none has no e-document inbox. */
    private fun edocuments(req: Request): JsonObject =
        req.requireSession().customer.objOrNull("edocuments") ?: throw ApiError(403, "NO_EDOCUMENTS", "Du har inga e-dokument.")

    private fun thread(req: Request): JsonObject =
        messaging(req).byId("threads", req.param("id")) ?: throw ApiError(404, "NO_SUCH_THREAD", "Konversationen finns inte.")

    private fun message(req: Request): JsonObject =
        messaging(req).objects("threads").flatMap { it.objects("messages") }.firstOrNull { it.str("id") == req.param("id") }
            ?: throw ApiError(404, "NO_SUCH_MESSAGE", "Meddelandet finns inte.")

    private fun latest(thread: JsonObject): JsonObject = thread.objects("messages").last()

    /** Whom the customer's messages of [thread] go to: the recipient chosen, or in a thread the bank began its sender. */
    private fun recipient(thread: JsonObject): String =
        thread.str("recipientName") ?: thread.objects("messages").firstOrNull { it.bool("fromCustomer") != true }?.str("from") ?: "Banken"

    private fun ingress(message: JsonObject): String = message.str("text").orEmpty().replace(Regex("<[^>]*>"), " ").trim().take(80)

    private fun messageLinks(base: String, message: JsonObject) = obj(
        "messageLink" to link(base, "GET", "messaging/messages/${message.str("id")}"),
        "updateLink" to link(base, "PUT", "messaging/messages/${message.str("id")}"),
    )

    private fun threadRow(base: String, thread: JsonObject): JsonObject {
        val messages = thread.objects("messages")
        val latest = latest(thread)
        val id = thread.str("id")
        val archived = thread.str("folder") == "ARCHIVE"
        return obj(
            "unreadCount" to messages.count { it.bool("read") != true },
            "messageCount" to messages.size,
            "latestMessage" to obj(
                "subject" to thread.str("subject"),
                "ingress" to ingress(latest),
                "date" to latest.str("date"),
                "senderName" to latest.str("from"),
            ),
            (if (archived) "unarchiveLinks" else "archiveLinks") to
                obj("nextLink" to link(base, "POST", "messaging/threads/$id/${if (archived) "unarchive" else "archive"}")),
            "links" to obj("primaryLink" to link(base, "GET", "messaging/threads/$id")),
        )
    }

    /** A message's date and time as the newer inbox reads it: with the offset of the zone the bank's clock ([now]) runs in. */
    private fun zoned(date: String?) = date?.let { "$it${ZoneId.systemDefault().rules.getOffset(LocalDateTime.parse(it))}" }

    /** Now, as the bank writes a message's date and time. */
    fun now(): String = LocalDateTime.now().withNano(0).format(dateTime)
}
