package se.belleto.calritix.settings.bankid.model

/** What the virtual assistant is asked about from a BankID screen. */
enum class BankIdVirtualAssistantType { GENERIC, TOO_MANY_BANK_IDS }
