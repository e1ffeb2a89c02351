/*
 * Replays one of many composable calls on demand. An instance stores a case number, three untyped
 * arguments and a flags value. invoke switches on the case number, casts the three arguments back
 * to the types that branch expects and hands them, with a flags value, to the matching composable.
 * Most branches forward to a function declared elsewhere. Case 11 instead builds a Box inline and,
 * at its end, gives the restart scope a fresh case-11 instance so that same inline body can run
 * again. The constructors only fill the five fields, and invoke only reads them.
 */
package androidx.compose.foundation.contextmenu

import androidx.camera.video.internal.audio.a_2
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHostKt
import androidx.compose.material.k1
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavBackStackEntryProviderKt
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.ui.menu.DisplayableProfile
import se.belleto.calritix.core.ui.menu.components.NavDrawerCorpProfileSwitcher
import se.belleto.calritix.feature.debug.settings.screen.FlavorValueRow
import se.belleto.calritix.feature.debug.settings.ui.components.InputPreferenceDialog
import se.belleto.calritix.feature.help.model.HelpSubSectionState
import se.belleto.calritix.feature.help.model.VirtualAssistantState
import se.belleto.calritix.feature.help.subsection.HelpSubContainer
import se.belleto.calritix.feature.help.virtualassistantsection.ui.VirtualAssistantChatButtonMode
import se.belleto.calritix.feature.help.virtualassistantsection.ui.VirtualAssistantContainer
import se.belleto.calritix.feature.help.virtualassistantsection.ui.VirtualAssistantContent
import se.belleto.calritix.feature.home.sections.accounts.section.state.AccountState
import se.belleto.calritix.feature.home.sections.accounts.section.ui.AccountsSection
import se.belleto.calritix.feature.home.sections.cards.ui.CardImageStack
import se.belleto.calritix.feature.home.sections.cards.ui.CardsSection
import se.belleto.calritix.feature.home.sections.dataconsent.state.DataConsentState
import se.belleto.calritix.feature.home.sections.dataconsent.ui.DataConsentActionButton
import se.belleto.calritix.feature.home.sections.dataconsent.ui.DataConsentContent
import se.belleto.calritix.feature.home.sections.feedback.FeedBackSection
import se.belleto.calritix.feature.home.sections.operationalmessage.state.OperationalMessagesState
import se.belleto.calritix.feature.home.sections.operationalmessage.ui.OperationalMessageSection
import se.belleto.calritix.feature.home.sections.operationalmessage.ui.OperationalMessageSectionItem
import se.belleto.calritix.lib.seedui.main.component.card.SeedOakCard
import se.belleto.calritix.lib.seedui.main.component.dialog.SeedOakDialogDefaults
import se.belleto.calritix.lib.seedui.main.component.text.SeedOakSectionHeader
import se.belleto.calritix.lib.seedui.main.component.text.SeedOakSectionHeaderDefaults

/**
 * Restart lambda shared by several composables; [caseIndex] selects which one is invoked again
 * with the captured arguments.
 */
class c_2 : Function2<Composer, Int, Unit> {
  /**
   * Selects the branch of invoke. The values 0 to 28 each have their own branch, and any other
   * value falls through to the final else branch.
   */
  @JvmField val caseIndex: Int
  /**
   * leadArg, dataArg and callbackArg are untyped slots whose meaning depends on caseIndex. For
   * example, leadArg is a Modifier in case 0 but a String in case 28. Each slot must match the
   * cast its branch performs, or invoke throws ClassCastException.
   */
  @JvmField val leadArg: Any?
  @JvmField val dataArg: Any?
  @JvmField val callbackArg: Any?
  @JvmField val changed: Int

  /**
   * General form where the caller chooses caseIndex and each parameter maps straight to the field
   * of the same name.
   */
  constructor(changed: Int, caseIndex: Int, leadArg: Any?, dataArg: Any?, callbackArg: Any?) {
    this.caseIndex = caseIndex
    this.leadArg = leadArg
    this.dataArg = dataArg
    this.callbackArg = callbackArg
    this.changed = changed
  }

  /**
   * Fixes caseIndex to 11 for the inline Box branch. defaultFlags is accepted but not stored, so
   * invoke rebuilds it from the constant 3073.
   */
  constructor(
    changed: Int,
    leadArg: ScalingLazyListState,
    dataArg: ScalingLazyListItemScope,
    callbackArg: ComposableLambdaImpl,
    defaultFlags: Int,
  ) {
    this.caseIndex = 11
    this.changed = changed
    this.leadArg = leadArg
    this.dataArg = dataArg
    this.callbackArg = callbackArg
  }

  /**
   * Fixes caseIndex to 0 for the ContextMenuUiKt.b call. Its defaultFlags parameter is not stored
   * either.
   */
  constructor(
    leadArg: Modifier,
    dataArg: ContextMenuColors,
    callbackArg: Function1<*, *>,
    defaultFlags: Int,
    changed: Int,
  ) {
    this.caseIndex = 0
    this.leadArg = leadArg
    this.dataArg = dataArg
    this.callbackArg = callbackArg
    this.changed = changed
  }

  /**
   * Takes the Modifier as the second argument and caseIndex last. Kotlin chooses between this and
   * the next constructor by the static types of the second and third arguments.
   */
  constructor(dataArg: Any?, leadArg: Modifier, callbackArg: Any?, changed: Int, caseIndex: Int) {
    this.caseIndex = caseIndex
    this.dataArg = dataArg
    this.leadArg = leadArg
    this.callbackArg = callbackArg
    this.changed = changed
  }

  /**
   * Stores the same fields as the previous constructor, but expects the Modifier as the third
   * argument.
   */
  constructor(dataArg: Any?, callbackArg: Any?, leadArg: Modifier, changed: Int, caseIndex: Int) {
    this.caseIndex = caseIndex
    this.dataArg = dataArg
    this.callbackArg = callbackArg
    this.leadArg = leadArg
    this.changed = changed
  }

  /**
   * Fixes caseIndex to 28 for InputPreferenceDialog. Here dataArg holds the Function0 that becomes
   * that call's fourth argument.
   */
  constructor(
    leadArg: String,
    changed: Int,
    callbackArg: Function1<*, *>,
    dataArg: Function0<*>,
    defaultFlags: Int,
  ) {
    this.caseIndex = 28
    this.leadArg = leadArg
    this.changed = changed
    this.callbackArg = callbackArg
    this.dataArg = dataArg
  }

  /**
   * Fixes caseIndex to 20 for FeedBackSection, with a String in dataArg and no defaultFlags
   * parameter.
   */
  constructor(callbackArg: Function1<*, *>, dataArg: String, leadArg: Modifier, changed: Int) {
    this.caseIndex = 20
    this.callbackArg = callbackArg
    this.dataArg = dataArg
    this.leadArg = leadArg
    this.changed = changed
  }

  /**
   * Fixes caseIndex to 22 for the SeedOakDialogDefaults Title call. In this case callbackArg holds
   * a String, not a function.
   */
  constructor(
    dataArg: SeedOakDialogDefaults,
    callbackArg: String,
    leadArg: Modifier,
    defaultFlags: Int,
    changed: Int,
  ) {
    this.caseIndex = 22
    this.dataArg = dataArg
    this.callbackArg = callbackArg
    this.leadArg = leadArg
    this.changed = changed
  }

  /**
   * Each branch derives the flags it forwards from the stored changed field or from a constant.
   * Invoking the same instance again therefore repeats the same inputs every time.
   */
  override operator fun invoke(composer: Composer, flags: Int) {
    when (caseIndex) {
      // Unlike most branches, this one passes updateChangedFlags(1) as one flags value and the raw
      // changed as a second, trailing value.
      0 -> {
        val modifier = leadArg as Modifier
        val colors = dataArg as ContextMenuColors
        val function = callbackArg as Function1<*, *>
        ContextMenuUiKt.b(modifier, colors, function, composer, updateChangedFlags(1), changed)
      }

      1 -> {
        val colors = dataArg as ContextMenuColors
        val modifier = leadArg as Modifier
        val content = callbackArg as ComposableLambdaImpl
        ContextMenuUiKt.a(colors, modifier, content, composer, updateChangedFlags(changed or 1))
      }

      2 -> {
        val session = leadArg as TextContextMenuSession
        val provider = dataArg as TextContextMenuDataProvider
        val function = callbackArg as Function0<*>
        DefaultTextContextMenuDropdownProvider_androidKt.c(
          session, provider, function, composer, updateChangedFlags(changed or 1))
      }

      3 -> {
        val modifier = leadArg as Modifier
        val local = dataArg as ProvidableCompositionLocal<*>
        val content = callbackArg as ComposableLambdaImpl
        BasicTextContextMenuProviderKt.a(modifier, local, content, composer, updateChangedFlags(changed or 1))
      }

      4 -> {
        val provider = leadArg as OffsetProvider
        val alignment = dataArg as Alignment
        val content = callbackArg as ComposableLambdaImpl
        AndroidSelectionHandles_androidKt.a(provider, alignment, content, composer, updateChangedFlags(changed or 1))
      }

      5 -> {
        val data = dataArg as SnackbarData
        val modifier = leadArg as Modifier
        val function = callbackArg as Function3<*, *, *>
        SnackbarHostKt.a(data, modifier, function, composer, updateChangedFlags(changed or 1))
      }

      6 -> {
        val content = leadArg as ComposableLambdaImpl
        // Here or 1 is applied after updateChangedFlags rather than inside it. The call goes to
        // the content's own l method, with dataArg and callbackArg as its first two arguments.
        content.l(dataArg, callbackArg, composer, updateChangedFlags(changed) or 1)
      }

      7 -> {
        val event = leadArg as Lifecycle.Event
        val owner = dataArg as LifecycleOwner
        val function = callbackArg as Function0<*>
        LifecycleEffectKt.a(event, owner, function, composer, updateChangedFlags(changed or 1))
      }

      8 -> {
        val owner = leadArg as LifecycleOwner
        val scope = dataArg as LifecycleStartStopEffectScope
        val function = callbackArg as Function1<*, *>
        LifecycleEffectKt.e(owner, scope, function, composer, updateChangedFlags(changed or 1))
      }

      9 -> {
        val owner = leadArg as LifecycleOwner
        val scope = dataArg as LifecycleResumePauseEffectScope
        val function = callbackArg as Function1<*, *>
        LifecycleEffectKt.c(owner, scope, function, composer, updateChangedFlags(changed or 1))
      }

      10 -> {
        val entry = leadArg as NavBackStackEntry
        val holder = dataArg as SaveableStateHolder
        val content = callbackArg as ComposableLambdaImpl
        NavBackStackEntryProviderKt.a(entry, holder, content, composer, updateChangedFlags(changed or 1))
      }

      11 -> {
        // Box whose graphics layer follows the list state, wrapping the item content.
        val state = leadArg as ScalingLazyListState
        val scope = dataArg as ScalingLazyListItemScope
        val content = callbackArg as ComposableLambdaImpl
        // Built from the constant 3073 on every run rather than from a stored value, so each
        // replay starts from the same base flags.
        val defaultFlags = updateChangedFlags(3073)
        val restartComposer = composer.h(1278167514)
        // In this branch, changed doubles as the integer handed to d and to k1.
        val index = changed
        // dirty packs one bit pair per input: index sets 4 or 2 (bits 1–2), state sets 32 or 16
        // (bits 4–5), and scope sets 256 or 128 (bits 7–8). Each value is chosen by the check on
        // its left, and the result is then ORed with defaultFlags.
        val dirty = (if (restartComposer.d(index)) 4 else 2) or defaultFlags or
          (if (restartComposer.M(state)) 32 else 16) or (if (restartComposer.M(scope)) 256 else 128)
        // The mask 0x493 (1024+128+16+2+1) keeps bit 0 and the low bit of each pair. The masked
        // value equals 1170 only when bit 0 is clear and the pairs read 2, 16, 128 and 1024. That
        // happens, for example, when d and both M checks return false and defaultFlags contributes
        // 1024 without bit 0.
        if (restartComposer.p(dirty and 1, (dirty and 0x493) != 1170)) {
          // True when index took 4 or state took 32, that is, when d(index) or M(state) returned
          // true. A change to scope alone does not force a new k1 block.
          val invalid = (dirty and 0xe) == 4 || (dirty and 0x70) == 32
          var remembered = restartComposer.y()
          // The block is rebuilt when invalid is true or when y returned Composer.Empty, the
          // marker for a slot with nothing stored yet. Otherwise the earlier block is reused, and
          // its result is passed to q.
          if (invalid || remembered == Composer.Empty) {
            remembered = k1(state, index, 2)
            restartComposer.q(remembered)
          }
          val layerBlock = remembered as Function1<*, *>
          // The block is applied to a bare Modifier, so this Box takes no outer modifier from its
          // caller.
          val modifier = GraphicsLayerModifierKt.a(Modifier, layerBlock)
          // The policy is built from Alignment.Companion.a with false and is written to the node
          // below through Updater.d with ComposeUiNode.Companion.g.
          val policy = BoxKt.d(Alignment.Companion.a, false)
          val keyHash = restartComposer.I()
          val localMap = restartComposer.Q()
          val materialized = ComposedModifierKt.d(restartComposer, modifier)
          val factory = ComposeUiNode.Companion.b
          restartComposer.D()
          // S chooses between calling E with the factory and calling o. The Updater.d writes that
          // follow run on both paths.
          if (restartComposer.S) {
            restartComposer.E(factory)
          } else {
            restartComposer.o()
          }
          Updater.d(restartComposer, policy, ComposeUiNode.Companion.g)
          Updater.d(restartComposer, localMap, ComposeUiNode.Companion.f)
          val setKeyHash = ComposeUiNode.Companion.j
          // a_2.w runs only when S is set or when y differs from the keyHash read earlier, so an
          // unchanged value skips it.
          if (restartComposer.S || restartComposer.y() != keyHash) {
            a_2.w(keyHash, restartComposer, keyHash, setKeyHash)
          }
          Updater.d(restartComposer, materialized, ComposeUiNode.Companion.d)
          // Shifting right by 6 moves scope's pair from bits 7–8 down to bits 1–2, so 256 becomes
          // 4 and 128 becomes 2. The mask 0x7e then keeps bits 1–6 of the shifted value for the
          // content call.
          content.W(scope, restartComposer, dirty shr 6 and 0x7e)
          restartComposer.V(true)
        } else {
          // Reached when the p check at the top returned false, skipping the whole Box setup.
          restartComposer.F()
        }
        // Whichever path ran, a non-null result from X receives a fresh case-11 instance with the
        // same index, state, scope and content. defaultFlags goes to that constructor's
        // defaultFlags parameter, which is not stored.
        val restartScope = restartComposer.X()
        if (restartScope != null) {
          restartScope.d = c_2(index, state, scope, content, defaultFlags)
        }
      }

      // From here on, branches cast the three slots and pass changed or 1 through
      // updateChangedFlags. Which slot carries the Modifier differs per case, so the constructor
      // used must place each value where that case reads it.
      12 -> {
        val profile = dataArg as DisplayableProfile
        val function = callbackArg as Function0<*>
        val modifier = leadArg as Modifier
        NavDrawerCorpProfileSwitcher(profile, function, modifier, composer, updateChangedFlags(changed or 1))
      }

      13 -> {
        val state = dataArg as VirtualAssistantState
        val function = callbackArg as Function1<*, *>
        val modifier = leadArg as Modifier
        VirtualAssistantContainer(state, function, modifier, composer, updateChangedFlags(changed or 1))
      }

      14 -> {
        val function = dataArg as Function0<*>
        val modifier = leadArg as Modifier
        val mode = callbackArg as VirtualAssistantChatButtonMode
        VirtualAssistantContent(function, modifier, mode, composer, updateChangedFlags(changed or 1))
      }

      15 -> {
        val state = dataArg as AccountState
        val function = callbackArg as Function1<*, *>
        val modifier = leadArg as Modifier
        AccountsSection(state, function, modifier, composer, updateChangedFlags(changed or 1))
      }

      16 -> {
        val list = dataArg as List<*>
        val modifier = leadArg as Modifier
        val function = callbackArg as Function1<*, *>
        // CardImageStack takes the flags and composer first, then the modifier, the list and the
        // callback, an order unlike its neighbours.
        CardImageStack(updateChangedFlags(changed or 1), composer, modifier, list, function)
      }

      17 -> {
        val type = dataArg as CustomerType
        val function = callbackArg as Function1<*, *>
        val modifier = leadArg as Modifier
        CardsSection(type, function, modifier, composer, updateChangedFlags(changed or 1))
      }

      18 -> {
        val state = dataArg as DataConsentState
        val modifier = leadArg as Modifier
        val function = callbackArg as Function0<*>
        DataConsentActionButton(state, modifier, function, composer, updateChangedFlags(changed or 1))
      }

      19 -> {
        val state = dataArg as DataConsentState
        val modifier = leadArg as Modifier
        val function = callbackArg as Function1<*, *>
        DataConsentContent(state, modifier, function, composer, updateChangedFlags(changed or 1))
      }

      20 -> {
        val function = callbackArg as Function1<*, *>
        val text = dataArg as String
        val modifier = leadArg as Modifier
        FeedBackSection(function, text, modifier, composer, updateChangedFlags(changed or 1))
      }

      21 -> {
        val modifier = leadArg as Modifier
        val function = dataArg as Function0<*>
        val content = callbackArg as Function3<*, *, *>
        SeedOakCard(modifier, function, content, composer, updateChangedFlags(changed or 1))
      }

      22 -> {
        val defaults = dataArg as SeedOakDialogDefaults
        val text = callbackArg as String
        val modifier = leadArg as Modifier
        // Title receives updateChangedFlags(385) and changed as two separate values, with the
        // composer third and the String last.
        defaults.Title(updateChangedFlags(385), changed, composer, modifier, text)
      }

      23 -> {
        val message = dataArg as OperationalMessage
        val modifier = leadArg as Modifier
        val function = callbackArg as Function0<*>
        OperationalMessageSectionItem(message, modifier, function, composer, updateChangedFlags(changed or 1))
      }

      24 -> {
        val state = dataArg as OperationalMessagesState
        val modifier = leadArg as Modifier
        val function = callbackArg as Function1<*, *>
        OperationalMessageSection(state, modifier, function, composer, updateChangedFlags(changed or 1))
      }

      25 -> {
        val defaults = dataArg as SeedOakSectionHeaderDefaults
        val function = callbackArg as Function0<*>
        val modifier = leadArg as Modifier
        // ActionButton takes the flags and composer before the modifier and the Function0.
        defaults.ActionButton(updateChangedFlags(changed or 1), composer, modifier, function)
      }

      26 -> {
        val text = dataArg as String
        val modifier = leadArg as Modifier
        val content = callbackArg as ComposableLambdaImpl
        SeedOakSectionHeader(text, modifier, content, composer, updateChangedFlags(changed or 1))
      }

      27 -> {
        val label = dataArg as String
        val value = callbackArg as String
        val modifier = leadArg as Modifier
        // Both Strings come from the data and callback slots, and the flags and composer lead the
        // argument list.
        FlavorValueRow(updateChangedFlags(changed or 1), composer, modifier, label, value)
      }

      28 -> {
        val text = leadArg as String
        val function = callbackArg as Function1<*, *>
        val dismiss = dataArg as Function0<*>
        val defaultFlags = updateChangedFlags(1)
        // InputPreferenceDialog gets changed unmodified as its second argument and
        // updateChangedFlags(1) as its last.
        InputPreferenceDialog(text, changed, function, dismiss, composer, defaultFlags)
      }

      else -> {
        // Reached for caseIndex 29 or higher and for any negative value. In every such case the
        // casts require a HelpSubSectionState, a Function1 and a Modifier.
        val state = dataArg as HelpSubSectionState
        val function = callbackArg as Function1<*, *>
        val modifier = leadArg as Modifier
        HelpSubContainer(state, function, modifier, composer, updateChangedFlags(changed or 1))
      }
    }
  }
}
