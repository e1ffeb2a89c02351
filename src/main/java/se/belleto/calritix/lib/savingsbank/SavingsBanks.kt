/*
 * Builds a fixed in-memory catalogue of savings banks: one Bank record per clearing reference,
 * with its name, a dark and a white logo drawable, a complaint page link, contact phone numbers
 * and a home page link. The whole catalogue is a single list built once, when the enclosing object
 * is first accessed. At that moment the feature flag store is queried twice, and each answer picks
 * which of two prepared Bank records fills a given slot. Nothing is stored or changed afterwards,
 * so readers all see the same list. A flag change after initialisation is not picked up until the
 * process restarts.
 */
package se.belleto.calritix.lib.savingsbank

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlagStore

/**
 * Singleton holding the catalogue as one read-only property. Because it is a Kotlin object, the
 * list initialiser below runs on first access to SavingsBanks, and the JVM's class initialisation
 * makes it run at most once. That is also the only time featureFlagStore is consulted. The list
 * keeps declaration order, so position 30 (the first flag slot) and position 54 (the second) stay
 * fixed in either flag state. Each bcRef string appears once across all 59 entries. Display names
 * do not have that property: "Demo Savings 02", "Demo Savings 44" and, with the flag on, "Demo
 * Savings 29" each belong to two entries. The "Demo Savings 13" name also appears twice, with a
 * bracketed suffix that tells the two apart. The 08018 entry passes null for every phone number
 * and for bankLink, so code that reads these fields has to handle a missing value.
 */
object SavingsBanks {

    /**
     * All savings banks known to the app. The entries for clearing numbers 08270 and 08182
     * depend on the Mälardalen merge feature flag.
     */
    val savingsBanks: List<Bank> = listOfNotNull(
        Bank(
            bankName = "Demo Savings 01",
            bcRef = "08304",
            darkLogoRes = R.drawable.bank_logo_08304_dark,
            lightLogoRes = R.drawable.bank_logo_08304_white,
            bankComplainLinks = BankComplainLinks(
                // Clrnr: 08304
                "https://www.bank01.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank01.example",
        ),
        Bank(
            bankName = "Demo Savings 02",
            bcRef = "08191",
            darkLogoRes = R.drawable.bank_logo_08191_08114_merge_dark,
            lightLogoRes = R.drawable.bank_logo_08191_08114_merge_white,
            bankComplainLinks = BankComplainLinks(
                // Clrnr: 08191,08114
                "https://www.bank02.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank03.example",
        ),
        Bank(
            bankName = "Demo Savings 03",
            bcRef = "08024",
            darkLogoRes = R.drawable.bank_logo_08024_dark,
            lightLogoRes = R.drawable.bank_logo_08024_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank04.example/kontakta-oss/klagomal.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 06",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank04.example",
        ),
        Bank(
            bankName = "Demo Savings 04",
            bcRef = "08059",
            darkLogoRes = R.drawable.bank_logo_08059_dark,
            lightLogoRes = R.drawable.bank_logo_08059_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank05.example/om-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 07",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank05.example",
        ),
        Bank(
            bankName = "Demo Savings 05",
            bcRef = "08234",
            darkLogoRes = R.drawable.bank_logo_08234_dark,
            lightLogoRes = R.drawable.bank_logo_08234_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank06.example/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank06.example",
        ),
        Bank(
            bankName = "Demo Savings 06",
            bcRef = "08050",
            darkLogoRes = R.drawable.bank_logo_08050_dark,
            lightLogoRes = R.drawable.bank_logo_08050_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank07.example/om-oss/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank07.example",
        ),
        Bank(
            bankName = "Demo Savings 07",
            bcRef = "08006",
            darkLogoRes = R.drawable.bank_logo_08006_dark,
            lightLogoRes = R.drawable.bank_logo_08006_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank08.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank08.example",
        ),
        Bank(
            bankName = "Demo Savings 08",
            bcRef = "08305",
            darkLogoRes = R.drawable.bank_logo_08305_dark,
            lightLogoRes = R.drawable.bank_logo_08305_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank09.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 08",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 08",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank09.example",
        ),
        Bank(
            bankName = "Demo Savings 09",
            bcRef = "08060",
            darkLogoRes = R.drawable.bank_logo_08060_dark,
            lightLogoRes = R.drawable.bank_logo_08060_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank10.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 09",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 09",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank10.example",
        ),
        Bank(
            bankName = "Demo Savings 10",
            bcRef = "08336",
            darkLogoRes = R.drawable.bank_logo_08336_dark,
            lightLogoRes = R.drawable.bank_logo_08336_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank11.example/om-oss/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank11.example",
        ),
        Bank(
            bankName = "Demo Savings 11",
            bcRef = "08055",
            darkLogoRes = R.drawable.bank_logo_08055_dark,
            lightLogoRes = R.drawable.bank_logo_08055_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank12.example/vara-kontor/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank12.example",
        ),
        Bank(
            bankName = "Demo Savings 12",
            bcRef = "08403",
            darkLogoRes = R.drawable.bank_logo_08403_dark,
            lightLogoRes = R.drawable.bank_logo_08403_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank13.example/content/sites/savings-banks/8403se/sv/home/om-oss/kontakta-oss/om-du-inte-ar-nojd.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank13.example",
        ),
        Bank(
            bankName = "Demo Savings 13 (8018)",
            bcRef = "08018",
            darkLogoRes = R.drawable.bank_logo_08018_dark,
            lightLogoRes = R.drawable.bank_logo_08018_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank14.example/kundservice/klagomal.html"
            ),
            standardNumber =  null,
            lostDebitCardNumber =  null,
            lostCreditCardNumber =  null,
            lostPhoneNumber =  null,
            fraudPhoneNumber =  null,
            bankLink =  null,
        ),
        Bank(
            bankName = "Demo Savings 13 (8129)",
            bcRef = "08129",
            darkLogoRes = R.drawable.bank_logo_08129_dark,
            lightLogoRes = R.drawable.bank_logo_08129_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank14.example/kundservice/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 10",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 10",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank14.example",
        ),
        Bank(
            bankName = "Demo Savings 14",
            bcRef = "08331",
            darkLogoRes = R.drawable.bank_logo_08331_dark,
            lightLogoRes = R.drawable.bank_logo_08331_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank15.example/om-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank15.example",
        ),
        Bank(
            bankName = "Demo Savings 15",
            bcRef = "08138",
            darkLogoRes = R.drawable.bank_logo_08138_dark,
            lightLogoRes = R.drawable.bank_logo_08138_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank16.example/om-oss/om-nagot-blir-fel.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank16.example",
        ),
        Bank(
            bankName = "Demo Savings 16",
            bcRef = "08143",
            darkLogoRes = R.drawable.bank_logo_08143_dark,
            lightLogoRes = R.drawable.bank_logo_08143_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank17.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank17.example",
        ),
        Bank(
            bankName = "Demo Savings 17",
            bcRef = "08153",
            darkLogoRes = R.drawable.bank_logo_08153_dark,
            lightLogoRes = R.drawable.bank_logo_08153_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank18.example/kontakta-oss/klagomal.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 08",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank18.example",
        ),
        Bank(
            bankName = "Demo Savings 18",
            bcRef = "08158",
            darkLogoRes = R.drawable.bank_logo_08158_dark,
            lightLogoRes = R.drawable.bank_logo_08158_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank19.example/om-oss/reklamation-och-klagomal.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank19.example",
        ),
        Bank(
            bankName = "Demo Savings 19",
            bcRef = "08183",
            darkLogoRes = R.drawable.bank_logo_08183_dark,
            lightLogoRes = R.drawable.bank_logo_08183_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank20.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 11",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank20.example",
        ),
        Bank(
            bankName = "Demo Savings 20",
            bcRef = "08164",
            darkLogoRes = R.drawable.bank_logo_08164_dark,
            lightLogoRes = R.drawable.bank_logo_08164_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank21.example/kontakt/vad-kan-vi-gora-battre.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank21.example",
        ),
        Bank(
            bankName = "Demo Savings 21",
            bcRef = "08187",
            darkLogoRes = R.drawable.bank_logo_08187_dark,
            lightLogoRes = R.drawable.bank_logo_08187_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank22.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank22.example",
        ),
        Bank(
            bankName = "Demo Savings 22",
            bcRef = "08314",
            darkLogoRes = R.drawable.bank_logo_08314_dark,
            lightLogoRes = R.drawable.bank_logo_08314_white,
            bankComplainLinks = BankComplainLinks(
                // Clrnr: 08314
                "https://www.bank23.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank23.example",
        ),
        Bank(
            bankName = "Demo Savings 23",
            bcRef = "08393",
            darkLogoRes = R.drawable.bank_logo_08393_dark,
            lightLogoRes = R.drawable.bank_logo_08393_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank24.example/kontakta-oss/om-du-inte-ar-nojd.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank24.example",
        ),
        Bank(
            bankName = "Demo Savings 24",
            bcRef = "08217",
            darkLogoRes = R.drawable.bank_logo_08217_dark,
            lightLogoRes = R.drawable.bank_logo_08217_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank25.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 12",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank25.example",
        ),
        Bank(
            bankName = "Demo Savings 25",
            bcRef = "08222",
            darkLogoRes = R.drawable.bank_logo_08222_dark,
            lightLogoRes = R.drawable.bank_logo_08222_white,
            bankComplainLinks = BankComplainLinks(
                "https://bank26.example/om-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 13",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank26.example",
        ),
        Bank(
            bankName = "Demo Savings 26",
            bcRef = "08264",
            darkLogoRes = R.drawable.bank_logo_08264_dark,
            lightLogoRes = R.drawable.bank_logo_08264_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank27.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 14",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 14",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank27.example",
        ),
        Bank(
            bankName = "Demo Savings 27",
            bcRef = "08240",
            darkLogoRes = R.drawable.bank_logo_08240_dark,
            lightLogoRes = R.drawable.bank_logo_08240_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank28.example/kontakt/vad-kan-vi-gora-battre.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 15",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank28.example",
        ),
        Bank(
            bankName = "Demo Savings 28",
            bcRef = "08353",
            darkLogoRes = R.drawable.bank_logo_08353_dark,
            lightLogoRes = R.drawable.bank_logo_08353_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank29.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank29.example",
        ),
        if (featureFlagStore.isEnabled("sb-2241_MalardalenSavingsBankMerge")) {
            // Flag-on variant for clearing reference 08270. Its name, merged logo pair and
            // complaint link are the same as in the flag-on 08182 entry at 833, so with the flag
            // enabled both references show up as one bank in the UI. Compared with the flag-off
            // record at 469, only bankName, the two logo resources and the complaint URL differ.
            // The standard, lost-card, lost-phone and fraud numbers and bankLink are identical in
            // both branches, which means toggling the flag never changes whom the user calls for
            // 08270. Because the if is an expression that always yields a Bank, listOfNotNull
            // keeps this slot filled.
            Bank(
                bankName =  "Demo Savings 29",
                bcRef =  "08270",
                darkLogoRes = R.drawable.bank_logo_08182_08270_merge_dark,
                lightLogoRes = R.drawable.bank_logo_08182_08270_merge_white,
                bankComplainLinks =  BankComplainLinks(
                    "https://www.bank30.example/kontakt/om-du-inte-ar-nojd.html"
                ),
                standardNumber =  "000-000 00 01",
                lostDebitCardNumber =  "000-000 00 16",
                lostCreditCardNumber =  "000-000 00 03",
                lostPhoneNumber =  "000-000 00 16",
                fraudPhoneNumber =  "000-000 00 05",
                bankLink =  "https://www.bank31.example",
            )
        } else {
            // Flag-off variant for 08270: its own name, its own logo drawables and its own
            // complaint page. The bankLink and every phone number are the same as in the flag-on
            // record above, so only branding and the complaint target switch with the flag. If a
            // branch here ever returned null, listOfNotNull would quietly drop the slot instead of
            // failing. Every later index would then shift down by one, and the list would no
            // longer hold one entry per clearing reference. Keep both branches returning a Bank
            // with the same bcRef so that a search by reference finds exactly one match in either
            // flag state.
            Bank(
                bankName =  "Demo Savings 30",
                bcRef =  "08270",
                darkLogoRes = R.drawable.bank_logo_08270_dark,
                lightLogoRes = R.drawable.bank_logo_08270_white,
                bankComplainLinks =  BankComplainLinks(
                    "https://www.bank31.example/kontakt/om-du-inte-ar-nojd.html"
                ),
                standardNumber =  "000-000 00 01",
                lostDebitCardNumber =  "000-000 00 16",
                lostCreditCardNumber =  "000-000 00 03",
                lostPhoneNumber =  "000-000 00 16",
                fraudPhoneNumber =  "000-000 00 05",
                bankLink =  "https://www.bank31.example",
            )
        },
        Bank(
            bankName = "Demo Savings 31",
            bcRef = "08242",
            darkLogoRes = R.drawable.bank_logo_08242_dark,
            lightLogoRes = R.drawable.bank_logo_08242_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank32.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 17",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 17",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank32.example",
        ),
        Bank(
            bankName = "Demo Savings 32",
            bcRef = "08284",
            darkLogoRes = R.drawable.bank_logo_08284_dark,
            lightLogoRes = R.drawable.bank_logo_08284_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank33.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 18",
            lostDebitCardNumber = "000-000 00 18",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 18",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank33.example",
        ),
        Bank(
            bankName = "Demo Savings 33",
            bcRef = "08286",
            darkLogoRes = R.drawable.bank_logo_08286_dark,
            lightLogoRes = R.drawable.bank_logo_08286_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank34.example/kontakta-oss/klagmal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank34.example",
        ),
        Bank(
            bankName = "Demo Savings 34",
            bcRef = "08032",
            darkLogoRes = R.drawable.bank_logo_08032_dark,
            lightLogoRes = R.drawable.bank_logo_08032_white,
            bankComplainLinks = BankComplainLinks(
                // Clrnr: 08032
                "https://www.bank35.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 19",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 19",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank35.example",
        ),
        Bank(
            bankName = "Demo Savings 35",
            bcRef = "08289",
            darkLogoRes = R.drawable.bank_logo_08289_dark,
            lightLogoRes = R.drawable.bank_logo_08289_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank36.example/kontakt/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 20",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 20",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank36.example",
        ),
        Bank(
            bankName = "Demo Savings 36",
            bcRef = "08295",
            darkLogoRes = R.drawable.bank_logo_08295_dark,
            lightLogoRes = R.drawable.bank_logo_08295_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank37.example/om-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank37.example",
        ),
        Bank(
            bankName = "Demo Savings 37",
            bcRef = "08313",
            darkLogoRes = R.drawable.bank_logo_08313_dark,
            lightLogoRes = R.drawable.bank_logo_08313_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank38.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 21",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 21",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank38.example",
        ),
        Bank(
            bankName = "Demo Savings 38",
            bcRef = "08239",
            darkLogoRes = R.drawable.bank_logo_08239_dark,
            lightLogoRes = R.drawable.bank_logo_08239_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank39.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank39.example",
        ),
        Bank(
            bankName = "Demo Savings 02",
            bcRef = "08114",
            darkLogoRes = R.drawable.bank_logo_08191_08114_merge_dark,
            lightLogoRes = R.drawable.bank_logo_08191_08114_merge_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank02.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 22",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank40.example",
        ),
        Bank(
            bankName = "Demo Savings 39",
            bcRef = "08346",
            darkLogoRes = R.drawable.bank_logo_08346_dark,
            lightLogoRes = R.drawable.bank_logo_08346_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank41.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank41.example",
        ),
        Bank(
            bankName = "Demo Savings 40",
            bcRef = "08321",
            darkLogoRes = R.drawable.bank_logo_08321_dark,
            lightLogoRes = R.drawable.bank_logo_08321_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank42.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 23",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank42.example",
        ),
        Bank(
            bankName = "Demo Savings 41",
            bcRef = "08257",
            darkLogoRes = R.drawable.bank_logo_08257_dark,
            lightLogoRes = R.drawable.bank_logo_08257_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank43.example/Om-oss/Kontakta-oss/Kontakta-oss/",
            ),
            standardNumber = "000-000 00 24",
            lostDebitCardNumber = "000-000 00 24",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 24",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank43.example",
        ),
        Bank(
            bankName = "Demo Savings 42",
            bcRef = "08351",
            darkLogoRes = R.drawable.bank_logo_08351_dark,
            lightLogoRes = R.drawable.bank_logo_08351_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank44.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 25",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank44.example",
        ),
        Bank(
            bankName = "Demo Savings 43",
            bcRef = "08354",
            darkLogoRes = R.drawable.bank_logo_08354_dark,
            lightLogoRes = R.drawable.bank_logo_08354_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank45.example/om-oss/klagomal-och-reklamation.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank45.example",
        ),
        Bank(
            bankName = "Demo Savings 44",
            bcRef = "08422",
            darkLogoRes = R.drawable.bank_logo_0821_08422_merge_dark,
            lightLogoRes = R.drawable.bank_logo_0821_08422_merge_white,
            bankComplainLinks = BankComplainLinks(
                // Clrnr: 08422
                "https://www.bank46.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank47.example",
        ),
        Bank(
            bankName = "Demo Savings 45",
            bcRef = "08356",
            darkLogoRes = R.drawable.bank_logo_08356_dark,
            lightLogoRes = R.drawable.bank_logo_08356_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank48.example/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank48.example",
        ),
        Bank(
            bankName = "Demo Savings 46",
            bcRef =  "08464",
            darkLogoRes = R.drawable.bank_logo_08464_dark,
            lightLogoRes = R.drawable.bank_logo_08464_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank49.example/om-banken/om-du-inte-ar-nojd.html",
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 26",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank49.example",
        ),
        Bank(
            bankName = "Demo Savings 47",
            bcRef = "08380",
            darkLogoRes = R.drawable.bank_logo_08380_dark,
            lightLogoRes = R.drawable.bank_logo_08380_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank50.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank50.example",
        ),
        Bank(
            bankName = "Demo Savings 48",
            bcRef = "08383",
            darkLogoRes = R.drawable.bank_logo_08383_dark,
            lightLogoRes = R.drawable.bank_logo_08383_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank51.example/om-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank51.example",
        ),
        Bank(
            bankName = "Demo Savings 49",
            bcRef = "08384",
            darkLogoRes = R.drawable.bank_logo_08384_dark,
            lightLogoRes = R.drawable.bank_logo_08384_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank52.example/om-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 27",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank52.example",
        ),
        Bank(
            bankName = "Demo Savings 50",
            bcRef = "08388",
            darkLogoRes = R.drawable.bank_logo_08388_dark,
            lightLogoRes = R.drawable.bank_logo_08388_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank53.example/om-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 28",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 28",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank53.example",
        ),
        Bank(
            bankName = "Demo Savings 51",
            bcRef = "08401",
            darkLogoRes = R.drawable.bank_logo_08401_dark,
            lightLogoRes = R.drawable.bank_logo_08401_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank54.example/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank54.example",
        ),
        Bank(
            bankName = "Demo Savings 52",
            bcRef = "08405",
            darkLogoRes = R.drawable.bank_logo_08405_dark,
            lightLogoRes = R.drawable.bank_logo_08405_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank55.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank55.example",
        ),
        if (featureFlagStore.isEnabled("sb-2241_MalardalenSavingsBankMerge")) {
            // Second flag check, made separately from the one at the 08270 slot, for clearing
            // reference 08182. With the flag on, this record takes the "Demo Savings 29" name, the
            // shared 08182/08270 merged logos and the same complaint URL as the entry at 453. Its
            // lost-card and lost-phone numbers (…29) and its bankLink stay specific to 08182.
            // Users of either reference therefore see one merged brand but still reach their own
            // lost-card line. As with 08270, only bankName, the logos and the complaint link
            // differ from the flag-off record that follows.
            Bank(
                bankName = "Demo Savings 29",
                bcRef = "08182",
                darkLogoRes = R.drawable.bank_logo_08182_08270_merge_dark,
                lightLogoRes = R.drawable.bank_logo_08182_08270_merge_white,
                bankComplainLinks =  BankComplainLinks(
                    "https://www.bank30.example/kontakt/om-du-inte-ar-nojd.html"
                ),
                standardNumber = "000-000 00 01",
                lostDebitCardNumber = "000-000 00 29",
                lostCreditCardNumber = "000-000 00 03",
                lostPhoneNumber = "000-000 00 29",
                fraudPhoneNumber =  "000-000 00 05",
                bankLink =  "https://www.bank56.example",
            )
        } else {
            // Flag-off variant for 08182, with its own name, its own logo pair and a separate
            // complaint page. Its phone numbers and bankLink match the flag-on branch exactly, so
            // the flag only swaps presentation and complaint routing. The bcRef must stay "08182"
            // in both branches. A caller matching on reference would otherwise find this bank in
            // only one flag state, and the catalogue would lose its one-entry-per-reference
            // property. To merge another pair of banks behind a flag, repeat this pattern: one if
            // expression per slot, each branch returning a Bank with the same bcRef.
            Bank(
                bankName = "Demo Savings 53",
                bcRef = "08182",
                darkLogoRes = R.drawable.bank_logo_08182_dark,
                lightLogoRes = R.drawable.bank_logo_08182_white,
                bankComplainLinks =  BankComplainLinks(
                    // Clrnr: 08182
                     "https://bank56.example/kontakt1/vad-kan-vi-gora-battre.html"
                ),
                standardNumber = "000-000 00 01",
                lostDebitCardNumber = "000-000 00 29",
                lostCreditCardNumber = "000-000 00 03",
                lostPhoneNumber = "000-000 00 29",
                fraudPhoneNumber =  "000-000 00 05",
                bankLink =  "https://www.bank56.example",
            )
        },
        Bank(
            bankName = "Demo Savings 54",
            bcRef = "08431",
            darkLogoRes = R.drawable.bank_logo_08431_dark,
            lightLogoRes = R.drawable.bank_logo_08431_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank57.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 30",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 31",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank57.example",
        ),
        Bank(
            bankName = "Demo Savings 55",
            bcRef = "08434",
            darkLogoRes = R.drawable.bank_logo_08434_dark,
            lightLogoRes = R.drawable.bank_logo_08434_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank58.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank58.example",
        ),
        Bank(
            bankName = "Demo Savings 56",
            bcRef = "08440",
            darkLogoRes = R.drawable.bank_logo_08440_dark,
            lightLogoRes = R.drawable.bank_logo_08440_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank59.example/om-oss/kontakta-oss/om-du-inte-ar-nojd.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 32",
            fraudPhoneNumber =  "000-000 00 05",
            bankLink =  "https://www.bank60.example",
        ),
        Bank(
            bankName = "Demo Savings 44",
            bcRef = "08021",
            darkLogoRes = R.drawable.bank_logo_0821_08422_merge_dark,
            lightLogoRes = R.drawable.bank_logo_0821_08422_merge_white,
            bankComplainLinks = BankComplainLinks(
                // Clrnr: 08021
                "https://www.bank46.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank61.example",
        ),
        Bank(
            bankName = "Demo Savings 57",
            bcRef = "08030",
            darkLogoRes = R.drawable.bank_logo_08030_dark,
            lightLogoRes = R.drawable.bank_logo_08030_white,
            bankComplainLinks = BankComplainLinks(
                "https://www.bank62.example/kontakta-oss/klagomal.html"
            ),
            standardNumber = "000-000 00 01",
            lostDebitCardNumber = "000-000 00 02",
            lostCreditCardNumber = "000-000 00 03",
            lostPhoneNumber = "000-000 00 04",
            fraudPhoneNumber = "000-000 00 05",
            bankLink = "https://www.bank62.example",
        ),
    )

}
