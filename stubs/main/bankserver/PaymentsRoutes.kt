// Stand-in for the bank's back end (not to be had here): the routes of payments and transfers.
package bankserver

import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * A payment or transfer registered from the payment form.
 *
 * POST payments (session, profile) {type: PAYMENT|TRANSFER, fromAccountId, toAccountNumber, toName, amount,
 *          referenceType, reference?, note?, date? (yyyy-MM-dd, null for as soon as possible), periodicity?,
 *          setAsDefaultAccount}
 *   -> 201 {id, type, fromAccountId, toAccountNumber, toName, amount, currency, paymentDate, status, message}
 *      A payment due today (or without a date) is made at once (status EXECUTED): the money leaves the from
 *      account and, when the recipient is an account of the bank ("clearing, number" as the accounts list it),
 *      reaches it; both accounts book a transaction. A later one is kept (status PLANNED) in the profile's
 *      `payments`, as is an executed one (in their shape: recipientName, recipientAccount, dueDate, ...). With setAsDefaultAccount the from account becomes the profile's
 *      `defaultPaymentAccountId`.
 *   404 NO_SUCH_ACCOUNT (from account not the profile's); 400 INVALID_AMOUNT, INVALID_DATE (a date passed or not
 *   a date), MISSING_FIELD; 409 INSUFFICIENT_FUNDS (refusals of moveMoney)
 *
 * GET payments/{paymentId}/confirmation -> {confirmation: {id, type PAYMENT|TRANSFER, status, toName, toAccountNumber,
 *   amount, currency, paymentDate, fromAccountName, reference, referenceType (OCR|MESSAGE, as paid)}, offeredEInvoiceSubscriptions: [{issuerId, issuerName,
 *   payeeNumber}]}: a payment or transfer of the profile as the bank made or registered it; a payment to a payee of the
 *   directory that sends e-invoices (its `eInvoiceIssuerId`) offers them, unless the profile already has that issuer
 *   among its `eInvoiceSubscriptions`. 404 NO_SUCH_PAYMENT
 * GET payments/months -> {months: [{month (yyyy-MM), count, amount, currency}]}: the months in which the profile's
 *   registered payments (PLANNED) fall, first month first, with how many and their sum.
 * PUT accounts/{accountId}/name (session, profile) {name?} -> 204: the profile's account takes the name; a null or
 *   blank name gives it back the name it had before its first renaming. 404 NO_SUCH_ACCOUNT
 *
 * Registered payments (link "PaymentRegistered"): the profile's payments not yet made (status PLANNED); rejected
 * payments (link "PaymentRejected"): those the bank did not make (status REJECTED).
 * GET payments/registered -> {payments: [payment...]}
 * GET payments/rejected -> {payments: [payment...]}
 *   each payment with fromAccount {name, clearingNumber, accountNumber, availableAmount (its balance as text)},
 *   recipientId (the saved recipient, or own account, it goes to; null when the profile no longer has it), recipientType
 *   (BANKGIRO|PLUSGIRO, from the payee directory where the payment doesn't say) and links {edit, delete} (its own link,
 *   PUT and DELETE)
 * GET payments/{paymentId} -> {registeredPaymentTransfer: payment + fromAccountName, recipientId}; 404 NO_SUCH_PAYMENT
 *   (also for one made)
 * PUT payments/{paymentId} {amount, date?, periodicity?, reference?, note?, fromAccountId?, toAccountNumber?, toName?}
 *   -> {registeredPaymentTransfer: payment}
 *   the payment keeps the new amount, due date (null: as soon as possible, today), texts, from account and recipient
 *   (those given), and a rejected one is
 *   registered again (PLANNED); a payment due today is made at once, as by POST payments. 400 INVALID_AMOUNT,
 *   INVALID_DATE
 * DELETE payments/{paymentId} -> 204: the payment is taken away and not made.
 *
 * Payments to approve: the profile's payments registered but not signed (status UNSIGNED).
 * GET payments/to-approve -> {groups: [{account: {id, name, accountNumber, balance, lastWithdrawalDate}, payments:
 *   [Transfer]}]} by the account they are paid from; Transfer = {id, type (PAYMENT|TRANSFER), fromAccountId,
 *   toAccountNumber, toName, amount, currency, paymentDate, status, message (the bank's remark, if any)}
 * POST payments/to-approve {ids} -> {signLink: {href, method}}: the link that signs those payments. 400 NOTHING_SELECTED,
 *   404 NO_SUCH_PAYMENT (not one to approve)
 * POST payments/to-approve/{batchId}/sign -> 201 signing order (SignInRoutes, by the session's login method); once
 *   signed each payment is registered: one due today or earlier is made at once (moveMoney; EXECUTED, or REJECTED
 *   when the account lacks the money), a later one waits (PLANNED). 404 NO_SUCH_BATCH
 *
 * Recipients (the profile's `recipients`: {id, name, number, type BG|PG|ACCOUNT, bankName}); the bank's directory of
 * bankgiro and plusgiro payees is the data's `payeeDirectory` ({number, type, name}), its clearing number series
 * `clearingBanks` ({from, to, name}).
 * GET payments/recipients (link PaymentRecipients) -> {recipients: [Recipient]}
 * GET payments/payees?number=&type=bg|pg (link PaymentPayee) -> {payee: {name, number, type}}: the payee of that giro
 *   number (digits compared). 404 NO_SUCH_PAYEE
 * POST payments/recipients (links PaymentRegisterPayee, PaymentRegisterExternalRecipient) {type BG|PG|ACCOUNT, number,
 *   name?, bankName?} -> {signLink: {href, method}, recipientDetails}: the recipient to add once signed. A giro number
 *   must be the directory's (its name is the payee's); an account number is 11 to 15 digits, clearing number first, of
 *   a bank of `clearingBanks` (an account of this bank's customers keeps their way of writing it). 400
 *   INVALID_ACCOUNT_NUMBER, MISSING_FIELD (name of an account), 404 NO_SUCH_PAYEE, 409 RECIPIENT_EXISTS
 * POST payments/recipients/{pendingId}/sign -> 201 signing order; once signed the recipient is the profile's. 404
 * DELETE payments/recipients/{recipientId} -> 204. 404 NO_SUCH_RECIPIENT
 *
 * Default payment account (the profile's `defaultPaymentAccountId`, which the base info tells as isDefault):
 * PUT payments/default-account (link ActivateInternetPayments, held by a profile whose `internetPayments` is false)
 *   {accountId} -> 204: the account payments are made from unless another is chosen; it activates internet payments. 404 NO_SUCH_ACCOUNT (not the profile's); 400 NOT_A_PAYMENT_ACCOUNT (a savings
 *   or ISK account, which the base info doesn't offer as default)
 * DELETE payments/default-account -> 204: no default account
 *
 * Payment service agreement (a profile whose `internetPayments` is false has not got the service; one without the
 * field has it):
 * the payment base info (StartPageRoutes' startpage/payment-baseinfo) also tells {isEligible, status NOT_ACTIVATED|ACTIVE,
 *   notAllowedMessage {title, text} (when not eligible), postLink {href, method}}, see [paymentService]
 * POST payments/service-agreement -> 201 {signLink, confirmLink}: an agreement to sign, then confirm. 409 ALREADY_ACTIVE
 * POST payments/service-agreement/{id}/sign -> 201 signing order (SignInRoutes); once signed the agreement may be
 *   confirmed. 404 NO_SUCH_AGREEMENT
 * PUT payments/service-agreement/{id} -> 200 {}: the signed agreement gives the profile the payment service
 *   (`internetPayments` true, so it no longer holds ActivateInternetPayments). 403 NOT_SIGNED, 404 NO_SUCH_AGREEMENT
 *
 * E-invoices (the profile's `eInvoices`: {id, issuer, payeeNumber, ocr, amount, dueDate, status NEW|PAID}):
 * GET payments/einvoices (link EInvoices) -> {eInvoices: [the NEW ones, each with links {links: {details, delete}}]}
 * GET payments/einvoices/{id} (its details link) -> {eInvoice: {id, issuer, payeeNumber, ocr, amount, dueDate, documentId,
 *   registrationId}} of a NEW one. 404 NO_SUCH_EINVOICE
 * POST payments/einvoices/registrations/{registrationId} {fromAccountId, amount, dueDate? (null: as soon as possible),
 *   note?} -> 201 {payment}: the e-invoice is paid with that amount as POST payments/einvoices/pay pays it. 400
 *   INVALID_AMOUNT (none, or not above 0), INVALID_DATE (passed); 404 NO_SUCH_ACCOUNT, NO_SUCH_EINVOICE
 * GET payments/einvoices/documents/{documentId}?type= -> {documentId, strippedUrl, ticket, method GET}: where the invoice
 *   of a NEW or PAID e-invoice is shown, with a ticket for it (a new one each time). 404 NO_SUCH_EINVOICE
 *   (A payment of an e-invoice keeps its `eInvoiceId`.)
 * GET einvoices/{id}/invoice?ticket= -> the invoice as an HTML page (issuer, payee, OCR, amount, due date); 403
 *   INVALID_TICKET (not the ticket last given for it)
 * GET payments/einvoices/issuers?name= -> {issuers: [{id, name, info (its details link)}]}: the payee directory's
 *   companies that send e-invoices whose name holds [name]. 400 INVALID_NAME (none)
 * GET payments/einvoices/issuers/{issuerId} -> {issuer: {id, name, info}, enroll (link)}; 404 NO_SUCH_ISSUER
 * GET payments/einvoices/issuers/{issuerId}/enrollment -> {issuerId, issuerName, payeeNumber}: what subscribing gives;
 *   404 NO_SUCH_ISSUER
 * POST payments/einvoices/issuers/{issuerId}/subscription -> 201 {issuerId, issuerName}: the issuer (of the payee
 *   directory's `eInvoiceIssuerId`s) joins the profile's `eInvoiceSubscriptions`, so its e-invoices come to the bank and
 *   a payment's confirmation no longer offers it. 404 NO_SUCH_ISSUER; 409 ALREADY_SUBSCRIBED
 * GET payments/einvoices/payees -> {payees: [{id, name, accountNumber, accountType, giroAccountName, paymentMethod,
 *   linkedAccount, autoPaymentDate}], yesToAllStatus, autoPaymentAvailable}: the issuers the customer subscribes to (with
 *   an automatic payment, the account it pays from), "yes to all e-invoices" (NONE, ACTIVE, OTHER_BANK) and whether
 *   automatic payment is offered (the profile's eInvoiceAutoPaymentOffered)
 * GET payments/einvoices/autopayment -> {companies: [{id, name}], accounts: [{id, name, accountNumber}]}: the companies the
 *   customer gets e-invoices from that have no automatic payment yet, and the accounts that can pay them (the profile's
 *   transaction accounts in SEK). 403 NOT_OFFERED (the profile's eInvoiceAutoPaymentOffered is off)
 * POST payments/einvoices/autopayment {companyId, accountId} -> 201 {id, name, linkedAccount, autoPaymentDate}: the
 *   company's e-invoices are paid automatically from the account on their due day (kept in the profile's
 *   eInvoiceAutoPayments, which payments/einvoices/payees shows). 403 NOT_OFFERED; 404 NO_SUCH_COMPANY (not a company
 *   the customer gets e-invoices from), NO_SUCH_ACCOUNT; 409 ALREADY_REGISTERED, ACCOUNT_CANNOT_PAY (not a transaction
 *   account in SEK)
 * GET payments/einvoices/yestoall -> {status, termsDocuments: [{name, url}]}
 * POST payments/einvoices/yestoall -> 201 {orderRef}: a signing order; once signed the service is ACTIVE. 409
 *   ALREADY_ACTIVE when it is on here already
 * DELETE payments/einvoices/yestoall -> 204: the service ends (NONE). 409 NOT_ACTIVE when it is not on here
 * DELETE payments/einvoices/{id} (its delete link) -> 204: the e-invoice is removed (DELETED) and not paid. 404 NO_SUCH_EINVOICE
 * POST payments/einvoices/pay {fromAccountId, invoices: [{invoiceId, dueDate? (null: as soon as possible)}]} -> 201
 *   {payments: [payment]}: each invoice becomes a payment (BILL) to its payee with its OCR (referenceType OCR, as a
 *   payment's confirmation names it) and amount, made at once
 *   or kept (PLANNED) as POST payments does, and is no longer new (PAID). 400 NOTHING_SELECTED, INVALID_DATE (passed);
 *   404 NO_SUCH_ACCOUNT, NO_SUCH_EINVOICE
 *
 * Direct debits (autogiro). The payees that take them are the data's `directDebitPayees` ({id, name, bankgiroNumber,
 * description (what they want as payer number), payerNumberPattern (a regex), phone, address, organisationNumber}); a
 * profile's mandates are its `directDebitMandates` ({id, payeeId, accountId, payerNumber, specialInformation, status
 * UNCONFIRMED|PENDING|APPROVED|DELETED, date, pendingAccountId}). The accounts that can pay are the profile's transaction
 * accounts in SEK.
 * GET payments/direct-debits -> {mandates: [Mandate], status: {canCreateNew, title, message}}: the mandates confirmed and
 *   not removed; no account that can pay: no new one. Mandate = {id, name, bankgiroNumber, fromAccount, accountId,
 *   payerNumber, status (as the customer reads it), date, link {href, method}, recipientPhone, recipientAddress,
 *   recipientOrganisation}
 * GET payments/direct-debits/{id} -> Mandate. 404 NO_SUCH_MANDATE
 * GET payments/direct-debits/accounts -> {groups: [{title, accounts: [{id, name, fullyFormattedNumber, amount {formatted},
 *   preselected (the default payment account)}]}]}
 * GET payments/direct-debits/payees?query= -> {recipients: [{id, name, bankgiroNumber, description}]}: the payees whose
 *   name holds the query. 400 INVALID_QUERY (under two letters)
 * POST payments/direct-debits {recipientId, accountId, payerNumber, specialInformation?} -> 201 {id, recipientName,
 *   message}: a mandate waiting for the customer's confirmation (UNCONFIRMED). 404 NO_SUCH_PAYEE (recipientId),
 *   NO_SUCH_ACCOUNT (accountId); 409 ACCOUNT_CANNOT_PAY (accountId); 400 INVALID_PAYER_NUMBER (payerNumber, not of the
 *   payee's form); 409 MANDATE_EXISTS (a mandate to the payee with that payer number)
 * PUT payments/direct-debits/{id}/account {accountId} -> {id, recipientName, message}: the account to pay from once
 *   confirmed. 404 NO_SUCH_MANDATE, NO_SUCH_ACCOUNT; 409 ACCOUNT_CANNOT_PAY, SAME_ACCOUNT
 * PUT payments/direct-debits/{id}/confirmation -> Mandate: a new mandate goes to the payee (PENDING, dated today); a
 *   changed account takes effect. 404 NO_SUCH_MANDATE; 409 NOTHING_TO_CONFIRM
 * DELETE payments/direct-debits/{id} -> 204: the mandate ends (DELETED). 404 NO_SUCH_MANDATE
 * GET payments/direct-debits/terms -> application/pdf, the terms of direct debits
 */
object PaymentsRoutes : Routes {
    override fun register(router: Router) {
        // Before payments/{paymentId}, which would take their paths.
        registerDirectDebits(router)
        registerApprove(router)
        registerRecipients(router)
        registerDefaultAccount(router)
        registerEInvoiceIssuerHome(router)
        registerAutoPayment(router)
        registerEInvoices(router)
        registerPaymentService(router)
        router.post("payments") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val from = profile.byId("accounts", req.field("fromAccountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
            val toNumber = req.field("toAccountNumber")
            val amount = req.body.str("amount")?.toBigDecimalOrNull()
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            val date = req.body.str("date")?.let {
                try {
                    LocalDate.parse(it)
                } catch (e: DateTimeParseException) {
                    throw ApiError(400, "INVALID_DATE", "Datumet är inte ett datum.", "date")
                }
            } ?: LocalDate.now()
            if (date < LocalDate.now()) throw ApiError(400, "INVALID_DATE", "Datumet har passerat.", "date")
            val type = req.field("type")
            val to = if (type == "PAYMENT") null else state.customers()
                .flatMap { it.objects("profiles") }
                .flatMap { it.objects("accounts") }
                .firstOrNull { "${it.str("clearingNumber")}, ${it.str("number")}" == toNumber }
            val name = req.field("toName")
            val message = req.body.str("reference")
            val executed = date == LocalDate.now()
            if (executed) state.moveMoney(from, to, amount, listOfNotNull(name, message).joinToString(" "), date)
            val id = state.newId("payment")
            val status = if (executed) "EXECUTED" else "PLANNED"
            // Kept in the shape of the profile's other payments.
            profile.array("payments").add(obj(
                "id" to id, "type" to if (type == "PAYMENT") "BILL" else "TRANSFER", "fromAccountId" to from.str("id"),
                "recipientName" to name, "recipientAccount" to toNumber, "reference" to message, "amount" to amount,
                "referenceType" to req.body.str("referenceType"),
                "dueDate" to date.toString(), "status" to status, "periodicity" to req.body.str("periodicity"),
                "note" to req.body.str("note"),
            ))
            if (req.body.bool("setAsDefaultAccount") == true) profile.addProperty("defaultPaymentAccountId", from.str("id"))
            created(obj(
                "id" to id, "type" to type, "fromAccountId" to from.str("id"), "toAccountNumber" to toNumber,
                "toName" to name, "amount" to amount.setScale(2).toPlainString(), "currency" to from.str("currency"),
                "paymentDate" to date.toString(), "status" to status, "message" to message,
            ))
        }
        router.get("payments/{paymentId}/confirmation") { req, state ->
            val profile = req.requireSession().requireProfile()
            val payment = profile.objects("payments").firstOrNull { it.str("id") == req.param("paymentId") }
                ?: throw ApiError(404, "NO_SUCH_PAYMENT", "Betalningen finns inte.", "paymentId")
            val from = profile.byId("accounts", payment.str("fromAccountId").orEmpty())
            val bill = payment.str("type") == "BILL"
            val digits = payment.str("recipientAccount").orEmpty().filter { it.isDigit() }
            val subscribed = profile.getAsJsonArray("eInvoiceSubscriptions")?.map { it.asString }.orEmpty()
            val offered = if (!bill) emptyList() else state.data.objects("payeeDirectory").filter {
                it.str("number").orEmpty().filter { c -> c.isDigit() } == digits && it.str("eInvoiceIssuerId") != null &&
                    it.str("eInvoiceIssuerId") !in subscribed
            }
            ok(obj(
                "confirmation" to obj(
                    "id" to payment.str("id"), "type" to if (bill) "PAYMENT" else "TRANSFER", "status" to payment.str("status"),
                    "toName" to payment.str("recipientName"), "toAccountNumber" to payment.str("recipientAccount"),
                    "amount" to payment.num("amount")?.toString()?.toBigDecimal()?.setScale(2)?.toPlainString(),
                    "currency" to from?.str("currency"), "paymentDate" to payment.str("dueDate"),
                    "fromAccountName" to from?.str("name"), "reference" to payment.str("reference"),
                    "referenceType" to payment.str("referenceType"),
                ),
                "offeredEInvoiceSubscriptions" to offered.map {
                    obj("issuerId" to it.str("eInvoiceIssuerId"), "issuerName" to it.str("name"), "payeeNumber" to it.str("number"))
                },
            ))
        }
        router.get("payments/months") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val planned = profile.objects("payments").filter { it.str("status") == "PLANNED" && it.str("dueDate") != null }
            ok(obj("months" to planned.groupBy { it.str("dueDate")!!.take(7) }.toSortedMap().map { (month, payments) ->
                obj(
                    "month" to month, "count" to payments.size,
                    "amount" to payments.sumOf { it.num("amount")?.toString()?.toBigDecimal() ?: java.math.BigDecimal.ZERO },
                    "currency" to payments.firstNotNullOfOrNull { profile.byId("accounts", it.str("fromAccountId").orEmpty())?.str("currency") },
                )
            }))
        }
        router.link("PaymentRegistered", "GET", "payments/registered")
        router.get("payments/registered") { req, state ->
            val profile = req.requireSession().requireProfile()
            ok(obj("payments" to profile.objects("payments").filter { it.str("status") == "PLANNED" }.map { listed(state, profile, it) }))
        }
        router.link("PaymentRejected", "GET", "payments/rejected")
        router.get("payments/rejected") { req, state ->
            val profile = req.requireSession().requireProfile()
            ok(obj("payments" to profile.objects("payments").filter { it.str("status") == "REJECTED" }.map { listed(state, profile, it) }))
        }
        router.get("payments/{paymentId}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val payment = plannedPayment(req).deepCopy()
            val account = profile.byId("accounts", payment.str("fromAccountId").orEmpty())
            payment.addProperty("fromAccountName", account?.str("name"))
            payment.addProperty("recipientId", recipientId(state, profile, payment))
            ok(obj("registeredPaymentTransfer" to payment))
        }
        router.put("payments/{paymentId}") { req, state ->
            val payment = plannedPayment(req)
            val amount = req.body.str("amount")?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            val date = parseDate(req.body.str("date")) ?: LocalDate.now()
            if (date < LocalDate.now()) throw ApiError(400, "INVALID_DATE", "Datumet har passerat.", "date")
            payment.addProperty("amount", amount)
            payment.addProperty("dueDate", date.toString())
            payment.addProperty("periodicity", req.body.str("periodicity"))
            payment.addProperty("reference", req.body.str("reference"))
            payment.addProperty("note", req.body.str("note"))
            req.body.str("fromAccountId")?.let { id ->
                req.requireSession().requireProfile().byId("accounts", id)
                    ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
                payment.addProperty("fromAccountId", id)
            }
            req.body.str("toAccountNumber")?.let { payment.addProperty("recipientAccount", it) }
            req.body.str("toName")?.let { payment.addProperty("recipientName", it) }
            payment.addProperty("status", "PLANNED")
            if (date == LocalDate.now()) {
                val profile = req.requireSession().requireProfile()
                val from = profile.byId("accounts", payment.str("fromAccountId").orEmpty())
                    ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
                val to = if (payment.str("type") == "BILL") null else state.customers()
                    .flatMap { it.objects("profiles") }
                    .flatMap { it.objects("accounts") }
                    .firstOrNull { "${it.str("clearingNumber")}, ${it.str("number")}" == payment.str("recipientAccount") }
                state.moveMoney(from, to, amount, listOfNotNull(payment.str("recipientName"), payment.str("reference")).joinToString(" "), date)
                payment.addProperty("status", "EXECUTED")
            }
            ok(obj("registeredPaymentTransfer" to payment))
        }
        router.delete("payments/{paymentId}") { req, _ ->
            val payment = plannedPayment(req)
            req.requireSession().requireProfile().array("payments").remove(payment)
            noContent()
        }
        router.put("accounts/{accountId}/name") { req, _ ->
            val account = req.requireSession().requireProfile().byId("accounts", req.param("accountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
            if (account.str("bankName") == null) account.addProperty("bankName", account.str("name"))
            val name = req.body.str("name")?.takeIf { it.isNotBlank() } ?: account.str("bankName")
            account.addProperty("name", name)
            Response(204, null)
        }
    }

    /** The payments chosen for signing, by batch id, until signed. */
    private val approveBatches = java.util.concurrent.ConcurrentHashMap<String, List<String>>()

    private fun registerApprove(router: Router) {
        router.get("payments/to-approve") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val unsigned = profile.objects("payments").filter { it.str("status") == "UNSIGNED" }
            ok(obj("groups" to unsigned.groupBy { it.str("fromAccountId") }.map { (accountId, payments) ->
                val account = accountId?.let { profile.byId("accounts", it) }
                obj(
                    "account" to obj(
                        "id" to accountId, "name" to account?.str("name"), "balance" to account?.num("balance"),
                        "accountNumber" to account?.let { "${it.str("clearingNumber")}, ${it.str("number")}" },
                        "lastWithdrawalDate" to account?.str("lastWithdrawalDate"),
                    ),
                    "payments" to payments.map { transfer(it, account?.str("currency")) },
                )
            }))
        }
        router.post("payments/to-approve") { req, state ->
            val profile = req.requireSession().requireProfile()
            val ids = req.body.getAsJsonArray("ids")?.map { it.asString }.orEmpty()
            if (ids.isEmpty()) throw ApiError(400, "NOTHING_SELECTED", "Välj minst en betalning att godkänna.", "ids")
            ids.forEach { id ->
                profile.objects("payments").firstOrNull { it.str("id") == id && it.str("status") == "UNSIGNED" }
                    ?: throw ApiError(404, "NO_SUCH_PAYMENT", "Betalningen finns inte.", "ids")
            }
            val batchId = state.newId("approve")
            approveBatches[batchId] = ids
            ok(obj("signLink" to obj("href" to "payments/to-approve/$batchId/sign", "method" to "POST")))
        }
        router.post("payments/to-approve/{batchId}/sign") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val ids = approveBatches[req.param("batchId")] ?: throw ApiError(404, "NO_SUCH_BATCH", "Det finns inget att signera.")
            val text = if (ids.size == 1) "Godkänn 1 betalning" else "Godkänn ${ids.size} betalningar"
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, signingMethod(session), text) {
                approveBatches.remove(req.param("batchId"))
                ids.mapNotNull { id -> profile.objects("payments").firstOrNull { it.str("id") == id && it.str("status") == "UNSIGNED" } }
                    .forEach { register(state, profile, it) }
                obj("approved" to ids.size)
            }))
        }
    }

    /** Recipients added but not yet signed, by id. */
    private val pendingRecipients = java.util.concurrent.ConcurrentHashMap<String, com.google.gson.JsonObject>()

    private fun registerRecipients(router: Router) {
        router.link("PaymentRecipients", "GET", "payments/recipients")
        router.get("payments/recipients") { req, _ ->
            ok(obj("recipients" to req.requireSession().requireProfile().objects("recipients")))
        }
        router.link("PaymentPayee", "GET", "payments/payees")
        router.get("payments/payees") { req, state ->
            val type = req.query["type"].orEmpty().uppercase()
            ok(obj("payee" to payee(state, type, req.query["number"].orEmpty())))
        }
        router.link("PaymentRegisterPayee", "POST", "payments/recipients")
        router.link("PaymentRegisterExternalRecipient", "POST", "payments/recipients")
        router.post("payments/recipients") { req, state ->
            val profile = req.requireSession().requireProfile()
            val type = req.field("type")
            val recipient = if (type == "ACCOUNT") {
                val name = req.body.str("name")?.takeIf { it.isNotBlank() }
                    ?: throw ApiError(400, "MISSING_FIELD", "Ange mottagarens namn.", "recipientName")
                val (number, bank) = bankAccount(state, req.field("number"))
                obj("name" to name, "number" to number, "type" to type, "bankName" to bank)
            } else {
                val payee = payee(state, type, req.field("number"))
                obj("name" to payee.str("name"), "number" to payee.str("number"), "type" to type)
            }
            if (profile.objects("recipients").any { it.str("number") == recipient.str("number") }) {
                throw ApiError(409, "RECIPIENT_EXISTS", "Mottagaren finns redan.", "recipientNumber")
            }
            val id = state.newId("recipient")
            recipient.addProperty("id", id)
            pendingRecipients[id] = recipient
            ok(obj(
                "signLink" to obj("href" to "payments/recipients/$id/sign", "method" to "POST"),
                "recipientDetails" to "${recipient.str("name")}, ${recipient.str("number")}",
            ))
        }
        router.post("payments/recipients/{pendingId}/sign") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            val recipient = pendingRecipients[req.param("pendingId")]
                ?: throw ApiError(404, "NO_SUCH_RECIPIENT", "Mottagaren finns inte.")
            val text = "Ny mottagare: ${recipient.str("name")}, ${recipient.str("number")}"
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, signingMethod(session), text) {
                pendingRecipients.remove(recipient.str("id"))
                profile.array("recipients").add(recipient)
                recipient
            }))
        }
        router.delete("payments/recipients/{recipientId}") { req, _ ->
            val recipients = req.requireSession().requireProfile().array("recipients")
            val recipient = recipients.firstOrNull { it.asJsonObject.str("id") == req.param("recipientId") }
                ?: throw ApiError(404, "NO_SUCH_RECIPIENT", "Mottagaren finns inte.")
            recipients.remove(recipient)
            noContent()
        }
    }

    private fun registerDefaultAccount(router: Router) {
        router.link("ActivateInternetPayments", "PUT", "payments/default-account") { it.bool("internetPayments") == false }
        router.put("payments/default-account") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val account = profile.objects("accounts").firstOrNull { it.str("id") == req.field("accountId") }
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.")
            if (account.str("type") != "TRANSACTION") {
                throw ApiError(400, "NOT_A_PAYMENT_ACCOUNT", "Betalningar kan inte göras från det här kontot.")
            }
            profile.addProperty("defaultPaymentAccountId", account.str("id"))
            profile.addProperty("internetPayments", true)
            noContent()
        }
        router.delete("payments/default-account") { req, _ ->
            req.requireSession().requireProfile().remove("defaultPaymentAccountId")
            noContent()
        }
    }

    /** The directory's payee of bankgiro ("BG") or plusgiro ("PG") [number], digits compared. */
    private fun payee(state: BankState, type: String, number: String): com.google.gson.JsonObject {
        val digits = number.filter { it.isDigit() }
        return state.data.objects("payeeDirectory").firstOrNull {
            it.str("type") == type && it.str("number").orEmpty().filter { c -> c.isDigit() } == digits && digits.isNotEmpty()
        } ?: throw ApiError(404, "NO_SUCH_PAYEE", "Det finns ingen mottagare med det numret.", "recipientNumber")
    }

    /** An account number as the recipient keeps it, and its bank: a customer's account is written as its owner sees it. */
    private fun bankAccount(state: BankState, number: String): Pair<String, String> {
        val digits = number.filter { it.isDigit() }
        if (digits.length !in 11..15) {
            throw ApiError(400, "INVALID_ACCOUNT_NUMBER", "Kontonumret ska ha 11 till 15 siffror.", "recipientNumber")
        }
        val clearing = digits.take(4).toInt()
        val bank = state.data.objects("clearingBanks").firstOrNull { clearing in it.int("from")!!..it.int("to")!! }
            ?: throw ApiError(400, "INVALID_ACCOUNT_NUMBER", "Clearingnumret hör inte till någon bank.", "recipientNumber")
        val own = state.customers().flatMap { it.objects("profiles") }.flatMap { it.objects("accounts") }.firstOrNull {
            "${it.str("clearingNumber")}${it.str("number")}".filter { c -> c.isDigit() } == digits
        }
        return (own?.let { "${it.str("clearingNumber")}, ${it.str("number")}" } ?: "${digits.take(4)}, ${digits.drop(4)}") to bank.str("name")!!
    }

    /** A signed payment: made at once when due today or earlier (rejected when the money is missing), else planned. */
    private fun register(state: BankState, profile: com.google.gson.JsonObject, payment: com.google.gson.JsonObject) {
        val date = parseDate(payment.str("dueDate")) ?: LocalDate.now()
        if (date > LocalDate.now()) {
            payment.addProperty("status", "PLANNED")
            return
        }
        val from = profile.byId("accounts", payment.str("fromAccountId").orEmpty())
        val to = if (payment.str("type") == "BILL") null else state.customers()
            .flatMap { it.objects("profiles") }
            .flatMap { it.objects("accounts") }
            .firstOrNull { "${it.str("clearingNumber")}, ${it.str("number")}" == payment.str("recipientAccount") }
        val made = from != null && try {
            state.moveMoney(from, to, payment.num("amount")!!, listOfNotNull(payment.str("recipientName"), payment.str("reference")).joinToString(" "))
            true
        } catch (e: ApiError) {
            false
        }
        payment.addProperty("status", if (made) "EXECUTED" else "REJECTED")
        payment.addProperty("dueDate", LocalDate.now().toString())
    }

    /** A payment as the lists of payments to sign show it. */
    private fun transfer(payment: com.google.gson.JsonObject, currency: String?) = obj(
        "id" to payment.str("id"), "type" to if (payment.str("type") == "BILL") "PAYMENT" else "TRANSFER",
        "fromAccountId" to payment.str("fromAccountId"), "toAccountNumber" to payment.str("recipientAccount"),
        "toName" to payment.str("recipientName"), "amount" to payment.num("amount")?.setScale(2)?.toPlainString(),
        "currency" to (currency ?: "SEK"), "paymentDate" to payment.str("dueDate"), "status" to payment.str("status"),
        "message" to payment.str("remark"),
    )

    /** The payee directory's company that sends e-invoices as issuer [issuerId]. */
    private fun eInvoiceIssuer(state: BankState, issuerId: String) =
        state.data.objects("payeeDirectory").firstOrNull { it.str("eInvoiceIssuerId") == issuerId }
            ?: throw ApiError(404, "NO_SUCH_ISSUER", "Företaget skickar inte e-fakturor.")

    private fun issuerJson(issuer: com.google.gson.JsonObject) = obj(
        "id" to issuer.str("eInvoiceIssuerId"),
        "name" to issuer.str("name"),
        "info" to "payments/einvoices/issuers/${issuer.str("eInvoiceIssuerId")}",
    )

    /** Signing goes the way the customer logged in: BankID, or the security token. */
    private fun signingMethod(session: Session) = if (session.loginMethod == "securitytoken") "securitytoken" else "bankid"

    /** The customer's yes to all e-invoices: NONE, ACTIVE (here) or OTHER_BANK. */
    private fun yesToAll(profile: com.google.gson.JsonObject) = profile.str("yesToAll") ?: "NONE"

    private fun registerEInvoiceIssuerHome(router: Router) {
        router.get("payments/einvoices/payees") { req, state ->
            val profile = req.requireSession().requireProfile()
            val autoPayments = profile.objOrNull("eInvoiceAutoPayments")
            val payees = (profile.getAsJsonArray("eInvoiceSubscriptions") ?: com.google.gson.JsonArray()).mapNotNull { id ->
                val issuer = state.data.objects("payeeDirectory").firstOrNull { it.str("eInvoiceIssuerId") == id.asString }
                    ?: return@mapNotNull null
                val auto = autoPayments?.objOrNull(id.asString)
                obj(
                    "id" to id.asString, "name" to issuer.str("name"), "accountNumber" to issuer.str("number"),
                    "accountType" to issuer.str("type"), "giroAccountName" to issuer.str("name"),
                    "paymentMethod" to if (auto != null) "Autobetalning" else null,
                    "linkedAccount" to auto?.str("accountNumber"), "autoPaymentDate" to auto?.str("date"),
                )
            }
            ok(obj("payees" to payees, "yesToAllStatus" to yesToAll(profile),
                "autoPaymentAvailable" to (profile.bool("eInvoiceAutoPaymentOffered") == true)))
        }
        router.get("payments/einvoices/yestoall") { req, _ ->
            val profile = req.requireSession().requireProfile()
            ok(obj("status" to yesToAll(profile), "termsDocuments" to listOf(
                obj("name" to "Villkor för Ja tack till alla e-fakturor", "url" to "https://www.sparbanken.se/villkor/ja-tack-till-alla-e-fakturor.pdf")
            )))
        }
        router.post("payments/einvoices/yestoall") { req, state ->
            val session = req.requireSession()
            val profile = session.requireProfile()
            if (yesToAll(profile) == "ACTIVE") throw ApiError(409, "ALREADY_ACTIVE", "Ja tack till alla e-fakturor är redan aktiv.")
            val order = SignInRoutes.startSigning(state, session, signingMethod(session), "Starta Ja tack till alla e-fakturor") {
                profile.addProperty("yesToAll", "ACTIVE")
            }
            created(obj("orderRef" to order.orderRef))
        }
        router.delete("payments/einvoices/yestoall") { req, _ ->
            val profile = req.requireSession().requireProfile()
            if (yesToAll(profile) != "ACTIVE") throw ApiError(409, "NOT_ACTIVE", "Ja tack till alla e-fakturor är inte aktiv hos oss.")
            profile.addProperty("yesToAll", "NONE")
            noContent()
        }
    }

    /** The profile's accounts that can pay e-invoices automatically: its transaction accounts in SEK. */
    private fun registerDirectDebits(router: Router) {
        router.get("payments/direct-debits") { req, state ->
            val profile = req.requireSession().requireProfile()
            val canCreate = profile.objects("accounts").any(::canPayEInvoices)
            ok(obj(
                "mandates" to profile.objects("directDebitMandates").filter { it.str("status") in listOf("PENDING", "APPROVED") }
                    .map { mandateJson(state, profile, it) },
                "status" to obj(
                    "canCreateNew" to canCreate, "title" to if (canCreate) null else "Autogiro",
                    "message" to if (canCreate) null else "Du behöver ett transaktionskonto i svenska kronor för att betala med autogiro.",
                ),
            ))
        }
        router.get("payments/direct-debits/accounts") { req, _ ->
            val profile = req.requireSession().requireProfile()
            val accounts = profile.objects("accounts").filter(::canPayEInvoices).map {
                obj(
                    "id" to it.str("id"), "name" to it.str("name"),
                    "fullyFormattedNumber" to "${it.str("clearingNumber")}, ${it.str("number")}",
                    "amount" to obj("formatted" to it.num("balance")?.let { b -> "%,.2f kr".format(java.util.Locale.forLanguageTag("sv-SE"), b.toDouble()) }),
                    "preselected" to (it.str("id") == profile.str("defaultPaymentAccountId")),
                )
            }
            ok(obj("groups" to listOf(obj("title" to "Dina konton", "accounts" to accounts))))
        }
        router.get("payments/direct-debits/payees") { req, state ->
            req.requireSession().requireProfile()
            val query = req.query["query"]?.trim().orEmpty()
            if (query.length < 2) throw ApiError(400, "INVALID_QUERY", "Skriv minst två bokstäver.", "query")
            ok(obj("recipients" to state.data.objects("directDebitPayees").filter { it.str("name").orEmpty().contains(query, ignoreCase = true) }
                .map { obj("id" to it.str("id"), "name" to it.str("name"), "bankgiroNumber" to it.str("bankgiroNumber"), "description" to it.str("description")) }))
        }
        router.get("payments/direct-debits/terms") { req, _ ->
            req.requireSession()
            Response(200, null, "%PDF-1.4\n% Villkor för autogiro\n%%EOF\n".toByteArray(Charsets.ISO_8859_1), "application/pdf")
        }
        router.post("payments/direct-debits") { req, state ->
            val profile = req.requireSession().requireProfile()
            val payee = state.data.byId("directDebitPayees", req.field("recipientId"))
                ?: throw ApiError(404, "NO_SUCH_PAYEE", "Mottagaren tar inte emot autogiro.", "recipientId")
            val account = directDebitAccount(profile, req.field("accountId"))
            val payerNumber = req.field("payerNumber").trim()
            if (!Regex(payee.str("payerNumberPattern") ?: ".+").matches(payerNumber))
                throw ApiError(400, "INVALID_PAYER_NUMBER", "${payee.str("name")} känner inte igen betalarnumret. ${payee.str("description")}", "payerNumber")
            if (profile.objects("directDebitMandates").any {
                    it.str("payeeId") == payee.str("id") && it.str("payerNumber") == payerNumber && it.str("status") in listOf("PENDING", "APPROVED")
                }) throw ApiError(409, "MANDATE_EXISTS", "Du har redan autogiro till ${payee.str("name")} med det betalarnumret.")
            val id = state.newId("mandate")
            profile.array("directDebitMandates").add(obj(
                "id" to id, "payeeId" to payee.str("id"), "accountId" to account.str("id"), "payerNumber" to payerNumber,
                "specialInformation" to req.body.str("specialInformation"), "status" to "UNCONFIRMED",
            ))
            created(obj("id" to id, "recipientName" to payee.str("name"),
                "message" to "Autogiro till ${payee.str("name")} dras från ${account.str("name")}, med betalarnummer $payerNumber."))
        }
        router.put("payments/direct-debits/{id}/account") { req, state ->
            val profile = req.requireSession().requireProfile()
            val mandate = mandate(req)
            val account = directDebitAccount(profile, req.field("accountId"))
            if (account.str("id") == mandate.str("accountId")) throw ApiError(409, "SAME_ACCOUNT", "Autogirot dras redan från ${account.str("name")}.", "accountId")
            mandate.addProperty("pendingAccountId", account.str("id"))
            val payee = state.data.byId("directDebitPayees", mandate.str("payeeId").orEmpty())
            ok(obj("id" to mandate.str("id"), "recipientName" to payee?.str("name"),
                "message" to "Autogiro till ${payee?.str("name")} dras från ${account.str("name")} när du bekräftat."))
        }
        router.put("payments/direct-debits/{id}/confirmation") { req, state ->
            val profile = req.requireSession().requireProfile()
            val mandate = mandate(req)
            when {
                mandate.str("status") == "UNCONFIRMED" -> {
                    mandate.addProperty("status", "PENDING")
                    mandate.addProperty("date", LocalDate.now().toString())
                }
                mandate.str("pendingAccountId") != null -> {
                    mandate.addProperty("accountId", mandate.str("pendingAccountId"))
                    mandate.remove("pendingAccountId")
                }
                else -> throw ApiError(409, "NOTHING_TO_CONFIRM", "Det finns inget att bekräfta.")
            }
            ok(mandateJson(state, profile, mandate))
        }
        router.get("payments/direct-debits/{id}") { req, state ->
            ok(mandateJson(state, req.requireSession().requireProfile(), mandate(req)))
        }
        router.delete("payments/direct-debits/{id}") { req, _ ->
            mandate(req).addProperty("status", "DELETED")
            noContent()
        }
    }

    private fun mandate(req: Request) = req.requireSession().requireProfile().objects("directDebitMandates")
        .firstOrNull { it.str("id") == req.param("id") && it.str("status") != "DELETED" }
        ?: throw ApiError(404, "NO_SUCH_MANDATE", "Autogirot finns inte.", "id")

    private fun directDebitAccount(profile: com.google.gson.JsonObject, id: String): com.google.gson.JsonObject {
        val account = profile.byId("accounts", id) ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
        if (!canPayEInvoices(account)) throw ApiError(409, "ACCOUNT_CANNOT_PAY", "Autogiro kan inte dras från ${account.str("name")}.", "accountId")
        return account
    }

    private fun mandateJson(state: BankState, profile: com.google.gson.JsonObject, mandate: com.google.gson.JsonObject): com.google.gson.JsonObject {
        val payee = state.data.byId("directDebitPayees", mandate.str("payeeId").orEmpty())
        val account = profile.byId("accounts", mandate.str("accountId").orEmpty())
        return obj(
            "id" to mandate.str("id"), "name" to payee?.str("name"), "bankgiroNumber" to payee?.str("bankgiroNumber"),
            "fromAccount" to account?.str("name"), "accountId" to mandate.str("accountId"), "payerNumber" to mandate.str("payerNumber"),
            "status" to when (mandate.str("status")) { "APPROVED" -> "Godkänt"; "UNCONFIRMED" -> "Ej bekräftat"; else -> "Under behandling" },
            "date" to mandate.str("date"), "link" to obj("href" to "payments/direct-debits/${mandate.str("id")}", "method" to "GET"),
            "recipientPhone" to payee?.str("phone"), "recipientAddress" to payee?.str("address"),
            "recipientOrganisation" to payee?.str("organisationNumber"),
        )
    }

    private fun canPayEInvoices(account: com.google.gson.JsonObject) =
        account.str("type") == "TRANSACTION" && (account.str("currency") ?: "SEK") == "SEK"

    private fun autoPaymentOffered(profile: com.google.gson.JsonObject) {
        if (profile.bool("eInvoiceAutoPaymentOffered") != true)
            throw ApiError(403, "NOT_OFFERED", "Autobetalning av e-fakturor erbjuds inte för dig.")
    }

    private fun registerAutoPayment(router: Router) {
        router.get("payments/einvoices/autopayment") { req, state ->
            val profile = req.requireSession().requireProfile()
            autoPaymentOffered(profile)
            val registered = profile.objOrNull("eInvoiceAutoPayments")
            val companies = (profile.getAsJsonArray("eInvoiceSubscriptions") ?: com.google.gson.JsonArray())
                .map { it.asString }.filter { registered?.has(it) != true }
                .mapNotNull { id -> state.data.objects("payeeDirectory").firstOrNull { it.str("eInvoiceIssuerId") == id } }
                .map { obj("id" to it.str("eInvoiceIssuerId"), "name" to it.str("name")) }
            val accounts = profile.objects("accounts").filter(::canPayEInvoices).map {
                obj("id" to it.str("id"), "name" to it.str("name"), "accountNumber" to "${it.str("clearingNumber")} ${it.str("number")}")
            }
            ok(obj("companies" to companies, "accounts" to accounts))
        }
        router.post("payments/einvoices/autopayment") { req, state ->
            val profile = req.requireSession().requireProfile()
            autoPaymentOffered(profile)
            val companyId = req.field("companyId")
            val subscribed = profile.getAsJsonArray("eInvoiceSubscriptions")?.any { it.asString == companyId } == true
            val company = state.data.objects("payeeDirectory").firstOrNull { it.str("eInvoiceIssuerId") == companyId }
            if (!subscribed || company == null)
                throw ApiError(404, "NO_SUCH_COMPANY", "Du får inga e-fakturor från företaget.", "companyId")
            val account = profile.byId("accounts", req.field("accountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "accountId")
            val registered = profile.objOrNull("eInvoiceAutoPayments") ?: com.google.gson.JsonObject().also { profile.add("eInvoiceAutoPayments", it) }
            if (registered.has(companyId))
                throw ApiError(409, "ALREADY_REGISTERED", "${company.str("name")} har redan autobetalning.")
            if (!canPayEInvoices(account))
                throw ApiError(409, "ACCOUNT_CANNOT_PAY", "E-fakturor kan inte betalas från ${account.str("name")}.", "accountId")
            val accountNumber = "${account.str("clearingNumber")} ${account.str("number")}"
            registered.add(companyId, obj("accountNumber" to accountNumber, "date" to "På förfallodagen"))
            created(obj("id" to companyId, "name" to company.str("name"), "linkedAccount" to accountNumber, "autoPaymentDate" to "På förfallodagen"))
        }
    }

    private fun registerEInvoices(router: Router) {
        router.get("payments/einvoices/issuers") { req, state ->
            req.requireSession().requireProfile()
            val name = req.query["name"]?.trim().orEmpty()
            if (name.isEmpty()) throw ApiError(400, "INVALID_NAME", "Skriv namnet på företaget du söker.")
            val found = state.data.objects("payeeDirectory")
                .filter { it.str("eInvoiceIssuerId") != null && it.str("name").orEmpty().contains(name, ignoreCase = true) }
            ok(obj("issuers" to found.map { issuerJson(it) }))
        }
        router.get("payments/einvoices/issuers/{issuerId}") { req, state ->
            req.requireSession().requireProfile()
            val issuer = eInvoiceIssuer(state, req.param("issuerId"))
            ok(obj("issuer" to issuerJson(issuer), "enroll" to "payments/einvoices/issuers/${issuer.str("eInvoiceIssuerId")}/enrollment"))
        }
        router.get("payments/einvoices/issuers/{issuerId}/enrollment") { req, state ->
            req.requireSession().requireProfile()
            val issuer = eInvoiceIssuer(state, req.param("issuerId"))
            ok(obj("issuerId" to issuer.str("eInvoiceIssuerId"), "issuerName" to issuer.str("name"), "payeeNumber" to issuer.str("number")))
        }
        router.post("payments/einvoices/issuers/{issuerId}/subscription") { req, state ->
            val profile = req.requireSession().requireProfile()
            val issuer = state.data.objects("payeeDirectory").firstOrNull { it.str("eInvoiceIssuerId") == req.param("issuerId") }
                ?: throw ApiError(404, "NO_SUCH_ISSUER", "Företaget skickar inte e-fakturor.")
            val subscribed = profile.getAsJsonArray("eInvoiceSubscriptions")
                ?: com.google.gson.JsonArray().also { profile.add("eInvoiceSubscriptions", it) }
            if (subscribed.any { it.asString == issuer.str("eInvoiceIssuerId") }) {
                throw ApiError(409, "ALREADY_SUBSCRIBED", "Du får redan e-fakturor från ${issuer.str("name")}.")
            }
            subscribed.add(issuer.str("eInvoiceIssuerId"))
            created(obj("issuerId" to issuer.str("eInvoiceIssuerId"), "issuerName" to issuer.str("name")))
        }
        router.link("EInvoices", "GET", "payments/einvoices")
        router.get("payments/einvoices") { req, _ ->
            val invoices = req.requireSession().requireProfile().objects("eInvoices").filter { it.str("status") == "NEW" }
            ok(obj("eInvoices" to invoices.map { invoice ->
                val path = "payments/einvoices/${invoice.str("id")}"
                invoice.deepCopy().apply {
                    add("links", obj("links" to obj(
                        "details" to obj("method" to "GET", "href" to path),
                        "delete" to obj("method" to "DELETE", "href" to path),
                    )))
                }
            }))
        }
        router.get("payments/einvoices/{id}") { req, _ ->
            val invoice = newEInvoice(req, req.param("id"))
            ok(obj("eInvoice" to invoice.deepCopy().apply {
                addProperty("documentId", invoice.str("id"))
                addProperty("registrationId", invoice.str("id"))
            }))
        }
        router.post("payments/einvoices/registrations/{registrationId}") { req, state ->
            val profile = req.requireSession().requireProfile()
            val invoice = newEInvoice(req, req.param("registrationId"))
            val from = profile.byId("accounts", req.field("fromAccountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
            val amount = req.body.str("amount")?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
                ?: throw ApiError(400, "INVALID_AMOUNT", "Ange ett belopp.", "amount")
            val date = parseDate(req.body.str("dueDate")) ?: LocalDate.now()
            if (date < LocalDate.now()) throw ApiError(400, "INVALID_DATE", "Datumet har passerat.", "date")
            val payment = obj(
                "id" to state.newId("payment"), "type" to "BILL", "fromAccountId" to from.str("id"),
                "recipientName" to invoice.str("issuer"), "recipientAccount" to invoice.str("payeeNumber"),
                "reference" to invoice.str("ocr"), "referenceType" to "OCR", "amount" to amount, "dueDate" to date.toString(),
                "note" to req.body.str("note"), "eInvoiceId" to invoice.str("id"),
            )
            register(state, profile, payment)
            profile.array("payments").add(payment)
            invoice.addProperty("status", "PAID")
            created(obj("payment" to payment))
        }
        router.get("payments/einvoices/documents/{documentId}") { req, state ->
            val invoice = req.requireSession().requireProfile().objects("eInvoices")
                .firstOrNull { it.str("id") == req.param("documentId") && it.str("status") in listOf("NEW", "PAID") }
                ?: throw ApiError(404, "NO_SUCH_EINVOICE", "E-fakturan finns inte.", "id")
            val ticket = state.newId("ticket")
            invoice.addProperty("invoiceTicket", ticket)
            ok(obj(
                "documentId" to invoice.str("id"), "strippedUrl" to "einvoices/${invoice.str("id")}/invoice",
                "ticket" to ticket, "method" to "GET",
            ))
        }
        router.get("einvoices/{id}/invoice") { req, state ->
            val invoice = state.customers().flatMap { it.objects("profiles") }.flatMap { it.objects("eInvoices") }
                .firstOrNull { it.str("id") == req.param("id") && it.str("invoiceTicket") != null && it.str("invoiceTicket") == req.query["ticket"] }
                ?: throw ApiError(403, "INVALID_TICKET", "Fakturan kan inte visas.", "ticket")
            val rows = listOf(
                "Från" to invoice.str("issuer"), "Bankgiro" to invoice.str("payeeNumber"), "OCR" to invoice.str("ocr"),
                "Belopp" to invoice.num("amount")?.toString()?.let { "$it kr" }, "Förfallodag" to invoice.str("dueDate"),
            ).joinToString("") { (label, value) -> "<tr><th>$label</th><td>${value.orEmpty()}</td></tr>" }
            val page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Faktura</title></head>" +
                "<body><h1>Faktura</h1><table>$rows</table></body></html>"
            Response(200, null, page.toByteArray(), "text/html; charset=utf-8")
        }
        router.delete("payments/einvoices/{id}") { req, _ ->
            newEInvoice(req, req.param("id")).addProperty("status", "DELETED")
            noContent()
        }
        router.post("payments/einvoices/pay") { req, state ->
            val profile = req.requireSession().requireProfile()
            val from = profile.byId("accounts", req.field("fromAccountId"))
                ?: throw ApiError(404, "NO_SUCH_ACCOUNT", "Kontot finns inte.", "fromAccountId")
            val chosen = req.body.getAsJsonArray("invoices")?.map { it.asJsonObject }.orEmpty()
            if (chosen.isEmpty()) throw ApiError(400, "NOTHING_SELECTED", "Välj minst en e-faktura att betala.", "invoices")
            val invoices = chosen.map { choice ->
                val invoice = profile.objects("eInvoices").firstOrNull { it.str("id") == choice.str("invoiceId") && it.str("status") == "NEW" }
                    ?: throw ApiError(404, "NO_SUCH_EINVOICE", "E-fakturan finns inte.", "invoices")
                val date = parseDate(choice.str("dueDate")) ?: LocalDate.now()
                if (date < LocalDate.now()) throw ApiError(400, "INVALID_DATE", "Datumet har passerat.", "dueDate")
                invoice to date
            }
            val payments = invoices.map { (invoice, date) ->
                val payment = obj(
                    "id" to state.newId("payment"), "type" to "BILL", "fromAccountId" to from.str("id"),
                    "recipientName" to invoice.str("issuer"), "recipientAccount" to invoice.str("payeeNumber"),
                    "reference" to invoice.str("ocr"), "referenceType" to "OCR", "amount" to invoice.num("amount"),
                    "dueDate" to date.toString(), "eInvoiceId" to invoice.str("id"),
                )
                register(state, profile, payment)
                profile.array("payments").add(payment)
                invoice.addProperty("status", "PAID")
                payment
            }
            created(obj("payments" to payments))
        }
    }

    /** Agreements ordered (by id): the profile and whether signed. */
    private val agreements = java.util.concurrent.ConcurrentHashMap<String, Pair<com.google.gson.JsonObject, Boolean>>()

    /** The payment service as the base info of [profile] tells it (added to StartPageRoutes' payment base info). */
    fun paymentService(profile: com.google.gson.JsonObject): List<Pair<String, Any?>> {
        val active = profile.get("internetPayments")?.asBoolean != false
        return listOf(
            "isEligible" to !active,
            "status" to if (active) "ACTIVE" else "NOT_ACTIVATED",
            "notAllowedMessage" to if (active) obj(
                "title" to "Betaltjänsten är redan aktiv",
                "text" to "Du kan redan betala räkningar och lägga till mottagare.",
            ) else null,
            "postLink" to obj("href" to "payments/service-agreement", "method" to "POST"),
        )
    }

    private fun registerPaymentService(router: Router) {
        router.post("payments/service-agreement") { req, state ->
            val profile = req.requireSession().requireProfile()
            if (profile.get("internetPayments")?.asBoolean != false) {
                throw ApiError(409, "ALREADY_ACTIVE", "Betaltjänsten är redan aktiv.")
            }
            val id = state.newId("agreement")
            agreements[id] = profile to false
            created(obj(
                "signLink" to obj("href" to "payments/service-agreement/$id/sign", "method" to "POST"),
                "confirmLink" to obj("href" to "payments/service-agreement/$id", "method" to "PUT"),
            ))
        }
        router.post("payments/service-agreement/{id}/sign") { req, state ->
            val session = req.requireSession()
            val id = req.param("id")
            val (profile, _) = agreements[id] ?: throw ApiError(404, "NO_SUCH_AGREEMENT", "Avtalet finns inte.")
            created(SignInRoutes.orderAnswer(SignInRoutes.startSigning(state, session, signingMethod(session), "Avtal om betaltjänst") {
                agreements[id] = profile to true
                obj("id" to id)
            }))
        }
        router.put("payments/service-agreement/{id}") { req, _ ->
            val (profile, signed) = agreements[req.param("id")] ?: throw ApiError(404, "NO_SUCH_AGREEMENT", "Avtalet finns inte.")
            if (!signed) throw ApiError(403, "NOT_SIGNED", "Avtalet är inte signerat.")
            profile.addProperty("internetPayments", true)
            agreements.remove(req.param("id"))
            ok(obj())
        }
    }

    private fun newEInvoice(req: Request, id: String?) = req.requireSession().requireProfile().objects("eInvoices")
        .firstOrNull { it.str("id") == id && it.str("status") == "NEW" }
        ?: throw ApiError(404, "NO_SUCH_EINVOICE", "E-fakturan finns inte.", "id")

    /**
     * A registered or rejected payment as the lists show it: with the account it is paid from ([fromAccount]: name,
     * clearing and account number, balance), the saved recipient it goes to ([recipientId], null when the customer no
     * longer has it), the kind of giro number paid to and the links that change it and take it away.
     */
    private fun listed(state: BankState, profile: com.google.gson.JsonObject, payment: com.google.gson.JsonObject) =
        payment.deepCopy().apply {
            val account = profile.byId("accounts", str("fromAccountId").orEmpty())
            add("fromAccount", account?.let {
                obj(
                    "name" to it.str("name"), "clearingNumber" to it.str("clearingNumber"), "accountNumber" to it.str("number"),
                    "availableAmount" to it.num("balance")?.let { b -> String.format(java.util.Locale("sv", "SE"), "%,.2f kr", b) },
                )
            })
            addProperty("recipientId", recipientId(state, profile, payment))
            if (str("type") == "BILL" && str("recipientType") == null) {
                val digits = str("recipientAccount").orEmpty().filter { it.isDigit() }
                state.data.objects("payeeDirectory").firstOrNull { it.str("number").orEmpty().filter { c -> c.isDigit() } == digits }
                    ?.let { addProperty("recipientType", if (it.str("type") == "PG") "PLUSGIRO" else "BANKGIRO") }
            }
            val path = "payments/${str("id")}"
            add("links", obj("edit" to obj("href" to path, "method" to "PUT"), "delete" to obj("href" to path, "method" to "DELETE")))
        }

    /**
     * The id of the saved recipient (or own account) that [payment] goes to, by its number; null when the profile has
     * none such (the recipient was removed).
     */
    private fun recipientId(state: BankState, profile: com.google.gson.JsonObject, payment: com.google.gson.JsonObject): String? {
        val number = payment.str("recipientAccount") ?: return null
        if (payment.str("type") != "BILL") {
            profile.objects("accounts").firstOrNull { "${it.str("clearingNumber")}, ${it.str("number")}" == number }?.let { return it.str("id") }
        }
        val digits = number.filter { it.isDigit() }
        return profile.objects("recipients").firstOrNull { it.str("number").orEmpty().filter { c -> c.isDigit() } == digits }?.str("id")
    }

    private fun plannedPayment(req: Request) = req.requireSession().requireProfile().objects("payments")
        .firstOrNull { it.str("id") == req.param("paymentId") && it.str("status") in listOf("PLANNED", "REJECTED") }
        ?: throw ApiError(404, "NO_SUCH_PAYMENT", "Betalningen finns inte.")

    private fun parseDate(text: String?): LocalDate? = text?.let {
        try {
            LocalDate.parse(it)
        } catch (e: DateTimeParseException) {
            throw ApiError(400, "INVALID_DATE", "Datumet är inte ett datum.", "date")
        }
    }
}
