/*
 * Turns one single-argument callback into a no-argument function by fixing, through caseId, the
 * value it is called with. For example, an instance built with caseId 9 calls the receiver with
 * OnSettingsClicked. Each invoke passes exactly one value and returns Unit, and no state is kept
 * or changed between calls. The values come from several unrelated families: YouAction objects,
 * string resource ids, TopBarAction events, the texts POSITIVE and NEGATIVE, and a language-change
 * cancel. A given instance is therefore only meaningful with a receiver written for its case.
 */
package se.belleto.calritix.feature.you;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.you.sections.you.state.YouAction;
import se.belleto.calritix.lib.startpagesection.topbar.state.TopBarAction;
import se.belleto.calritix.lib.startpagesection.topbar.ui.ExpressiveSearchBarKt;
import se.belleto.calritix.settings.language.ui.LanguageAction;

public final class YouActionDispatcher implements Function0 {

    /**
     * The constructor only stores the pair. The receiver is called once per invoke, never at
     * construction.
     */
    public YouActionDispatcher(int i5, Function1 function1) {
        this.caseId = i5;
        this.receiver = function1;
    }

    /**
     * This is a raw Function1, so the compiler does not check that the receiver accepts the
     * argument of the chosen case. Pairing a caseId with a receiver for another family compiles
     * and only goes wrong when invoked.
     */
    public final Function1 receiver;

    /**
     * Cases 0 to 28 are handled explicitly. Any other value, including negatives, falls through to
     * the default branch.
     */
    public final int caseId;

    @Override
    public final Object invoke() {
        // Cases 0 to 13 each send one YouAction, and all except case 3 pass a shared INSTANCE.
        switch (caseId) {
            case 0:
                // Each branch reads receiver, invokes it once and returns Unit.INSTANCE. Whatever
                // the callback itself returns is discarded.
                Function1 function1 = receiver;
                YouAction.OnOrderDocumentClicked onOrderDocumentClicked = YouAction.OnOrderDocumentClicked.INSTANCE;
                function1.invoke(onOrderDocumentClicked);
                Unit unit = Unit.INSTANCE;
                return unit;
            case 1:
                Function1 function12 = receiver;
                YouAction.OnPowerOfAttorneyClicked onPowerOfAttorneyClicked = YouAction.OnPowerOfAttorneyClicked.INSTANCE;
                function12.invoke(onPowerOfAttorneyClicked);
                Unit unit2 = Unit.INSTANCE;
                return unit2;
            case 2:
                Function1 function13 = receiver;
                YouAction.OnSecurityCardClicked onSecurityCardClicked = YouAction.OnSecurityCardClicked.INSTANCE;
                function13.invoke(onSecurityCardClicked);
                Unit unit3 = Unit.INSTANCE;
                return unit3;
            case 3:
                Function1 function14 = receiver;
                // Unlike the other YouAction cases, this one builds a new instance on every call,
                // so the receiver sees a distinct object each time.
                YouAction action = new YouAction.OnMobileBankIDCardClicked();
                function14.invoke(action);
                Unit unit4 = Unit.INSTANCE;
                return unit4;
            case 4:
                Function1 function15 = receiver;
                YouAction.OnSwishCardClicked onSwishCardClicked = YouAction.OnSwishCardClicked.INSTANCE;
                function15.invoke(onSwishCardClicked);
                Unit unit5 = Unit.INSTANCE;
                return unit5;
            case 5:
                Function1 function16 = receiver;
                YouAction.OnCustomerPackageClicked onCustomerPackageClicked = YouAction.OnCustomerPackageClicked.INSTANCE;
                function16.invoke(onCustomerPackageClicked);
                Unit unit6 = Unit.INSTANCE;
                return unit6;
            case 6:
                Function1 function17 = receiver;
                YouAction.OnKnowYourCustomerClicked onKnowYourCustomerClicked = YouAction.OnKnowYourCustomerClicked.INSTANCE;
                function17.invoke(onKnowYourCustomerClicked);
                Unit unit7 = Unit.INSTANCE;
                return unit7;
            case 7:
                Function1 function18 = receiver;
                YouAction.OnRegisterNationalIdClicked onRegisterNationalIdClicked = YouAction.OnRegisterNationalIdClicked.INSTANCE;
                function18.invoke(onRegisterNationalIdClicked);
                Unit unit8 = Unit.INSTANCE;
                return unit8;
            case 8:
                Function1 function19 = receiver;
                YouAction.OnPrepareAdvisorySessionClicked onPrepareAdvisorySessionClicked = YouAction.OnPrepareAdvisorySessionClicked.INSTANCE;
                function19.invoke(onPrepareAdvisorySessionClicked);
                Unit unit9 = Unit.INSTANCE;
                return unit9;
            case 9:
                Function1 function110 = receiver;
                YouAction.OnSettingsClicked onSettingsClicked = YouAction.OnSettingsClicked.INSTANCE;
                function110.invoke(onSettingsClicked);
                Unit unit10 = Unit.INSTANCE;
                return unit10;
            case 10:
                Function1 function111 = receiver;
                YouAction.OnLogoutClicked onLogoutClicked = YouAction.OnLogoutClicked.INSTANCE;
                function111.invoke(onLogoutClicked);
                Unit unit11 = Unit.INSTANCE;
                return unit11;
            case 11:
                Function1 function112 = receiver;
                // Cases 11 to 13 send the debug entries and are dispatched here unconditionally,
                // like every other case.
                YouAction.OnDebugSettingsClicked onDebugSettingsClicked = YouAction.OnDebugSettingsClicked.INSTANCE;
                function112.invoke(onDebugSettingsClicked);
                Unit unit12 = Unit.INSTANCE;
                return unit12;
            case 12:
                Function1 function113 = receiver;
                YouAction.OnDebugFlavorsClicked onDebugFlavorsClicked = YouAction.OnDebugFlavorsClicked.INSTANCE;
                function113.invoke(onDebugFlavorsClicked);
                Unit unit13 = Unit.INSTANCE;
                return unit13;
            case 13:
                Function1 function114 = receiver;
                YouAction.OnDebugAccountStatementClicked onDebugAccountStatementClicked = YouAction.OnDebugAccountStatementClicked.INSTANCE;
                function114.invoke(onDebugAccountStatementClicked);
                Unit unit14 = Unit.INSTANCE;
                return unit14;
            case 14:
                Function1 function115 = receiver;
                // Cases 14 to 18 pass a string resource id boxed as Integer, not the text itself.
                // Cases 14 to 16 use the three links for the question on turning 18, and cases 17
                // and 18 use the two links on savings for the child.
                Integer num = Integer.valueOf(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_1);
                function115.invoke(num);
                Unit unit15 = Unit.INSTANCE;
                return unit15;
            case 15:
                Function1 function116 = receiver;
                Integer num2 = Integer.valueOf(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_2);
                function116.invoke(num2);
                Unit unit16 = Unit.INSTANCE;
                return unit16;
            case 16:
                Function1 function117 = receiver;
                Integer num3 = Integer.valueOf(R.string.child_services_overview_screen_when_my_child_turns_18_answer_link_3);
                function117.invoke(num3);
                Unit unit17 = Unit.INSTANCE;
                return unit17;
            case 17:
                Function1 function118 = receiver;
                Integer num4 = Integer.valueOf(R.string.child_services_overview_screen_savings_for_my_child_answer_link_1);
                function118.invoke(num4);
                Unit unit18 = Unit.INSTANCE;
                return unit18;
            case 18:
                Function1 function119 = receiver;
                Integer num5 = Integer.valueOf(R.string.child_services_overview_screen_savings_for_my_child_answer_link_2);
                function119.invoke(num5);
                Unit unit19 = Unit.INSTANCE;
                return unit19;
            case 19:
                Function1 function120 = receiver;
                float f = ExpressiveSearchBarKt.searchBarDimension;
                // Case 19 reports to the top bar handler that search was deactivated.
                TopBarAction.OnSearchDeactivated onSearchDeactivated = TopBarAction.OnSearchDeactivated.INSTANCE;
                function120.invoke(onSearchDeactivated);
                Unit unit20 = Unit.INSTANCE;
                return unit20;
            case 20:
                Function1 function121 = receiver;
                float f2 = ExpressiveSearchBarKt.searchBarDimension;
                // Cases 20, 21 and 22 all send the same back-press action, so the receiver cannot
                // tell which of them fired.
                TopBarAction.OnBackPressed onBackPressed = TopBarAction.OnBackPressed.INSTANCE;
                function121.invoke(onBackPressed);
                Unit unit21 = Unit.INSTANCE;
                return unit21;
            case 21:
                Function1 function122 = receiver;
                TopBarAction.OnBackPressed onBackPressed2 = TopBarAction.OnBackPressed.INSTANCE;
                function122.invoke(onBackPressed2);
                Unit unit22 = Unit.INSTANCE;
                return unit22;
            case 22:
                Function1 function130 = receiver;
                TopBarAction.OnBackPressed onBackPressed3 = TopBarAction.OnBackPressed.INSTANCE;
                function130.invoke(onBackPressed3);
                Unit unit30 = Unit.INSTANCE;
                return unit30;
            case 23:
                Function1 function123 = receiver;
                // Cases 23 and 24 differ only in the flag given to OnDropDownMenuClicked: 23
                // passes true and 24 passes false.
                TopBarAction.OnDropDownMenuClicked onDropDownMenuClicked = new TopBarAction.OnDropDownMenuClicked(true);
                function123.invoke(onDropDownMenuClicked);
                Unit unit23 = Unit.INSTANCE;
                return unit23;
            case 24:
                Function1 function124 = receiver;
                TopBarAction.OnDropDownMenuClicked onDropDownMenuClicked2 = new TopBarAction.OnDropDownMenuClicked(false);
                function124.invoke(onDropDownMenuClicked2);
                Unit unit24 = Unit.INSTANCE;
                return unit24;
            case 25:
                Function1 function125 = receiver;
                // Cases 25 to 28 pass plain strings: 25 and 28 send POSITIVE, while 26 and 27 send
                // NEGATIVE.
                function125.invoke("POSITIVE");
                Unit unit25 = Unit.INSTANCE;
                return unit25;
            case 26:
                Function1 function126 = receiver;
                function126.invoke("NEGATIVE");
                Unit unit26 = Unit.INSTANCE;
                return unit26;
            case 27:
                Function1 function127 = receiver;
                function127.invoke("NEGATIVE");
                Unit unit27 = Unit.INSTANCE;
                return unit27;
            case 28:
                Function1 function128 = receiver;
                function128.invoke("POSITIVE");
                Unit unit28 = Unit.INSTANCE;
                return unit28;
            default:
                Function1 function129 = receiver;
                // Reached for caseId 29 and above, or below 0. An out-of-range id therefore sends
                // the language-change cancel instead of raising an error.
                LanguageAction.CancelLanguageChange cancelLanguageChange = LanguageAction.CancelLanguageChange.INSTANCE;
                function129.invoke(cancelLanguageChange);
                Unit unit29 = Unit.INSTANCE;
                return unit29;
        }
    }
}
