/*
 * Small top-level helpers that fold recurring call sequences on Compose composers, draw contexts,
 * string builders and hash values into single calls. The composer helpers pass the composer and an
 * Int key to a content lambda, then call a follow-up member on the same composer, which runs only
 * after the content returns. The string helpers append parts to a builder in a fixed order, and
 * some of them return the builder's whole text. The hash helpers fold one value into a running Int
 * hash, so callers can chain them field by field.
 */
package androidx.camera.video.internal.audio

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.DynamicProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.`CanvasDrawScope$drawContext$1`
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.ListUtilsKt

import kotlin.KotlinNothingValueException
import kotlin.ResultKt
import kotlin.jvm.internal.Ref

/**
 * The new requester is passed to q on the receiver and that same instance is returned.
 */
fun ComposerImpl.rememberFocusRequester(): FocusRequester =
    FocusRequester().also { this.q(it) }

/**
 * h is called on the result of a() before the context's own h receives transform, so the two h
 * calls go to different objects.
 */
fun clipAndTransform(drawContext: `CanvasDrawScope$drawContext$1`, transform: Long) {
    drawContext.a().h()
    drawContext.h(transform)
}

fun invokeWithBooleans(key: Int, content: Function2<Any?, Any?, Any?>, composer: ComposerImpl, value1: Boolean, value2: Boolean) {
    content(composer, key)
    composer.V(value1)
    composer.V(value2)
}

fun appendColor(color: Long, suffix: String, builder: StringBuilder) { builder.append(Color.i(color)); builder.append(suffix) }

fun appendDp(dp: Float, suffix: String, builder: StringBuilder) { builder.append(Dp.f(dp)); builder.append(suffix) }

// Each combine*Hash adds the value's hash to the running hash, then scales the sum by the multiplier.
fun combineIntHash(value: Int, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

/**
 * Int arithmetic wraps on overflow, so large sums can come out negative. For example,
 * combineIntHash with value 5, hash 10 and multiplier 31 gives (5 + 10) * 31 = 465. Only the Int
 * and Float variants take the value first.
 */
fun combineFloatHash(value: Float, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

fun combineLongHash(hash: Int, multiplier: Int, value: Long): Int = (value.hashCode() + hash) * multiplier

fun combineTextStyleHash(hash: Int, multiplier: Int, value: TextStyle): Int = (value.hashCode() + hash) * multiplier

fun combineStringHash(hash: Int, multiplier: Int, value: String): Int = (value.hashCode() + hash) * multiplier

fun combineFunction0Hash(hash: Int, multiplier: Int, value: Function0<*>): Int = (value.hashCode() + hash) * multiplier

fun combineFunction1Hash(hash: Int, multiplier: Int, value: Function1<*, *>): Int = (value.hashCode() + hash) * multiplier

/**
 * A Boolean hashes to 1231 for true and 1237 for false, so true with hash 0 and multiplier 1 gives
 * 1231.
 */
fun combineBooleanHash(hash: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + hash) * multiplier

/**
 * The measured result goes into results, but the return value depends only on cumulative and
 * index: cumulative 3 and index 2 return 5.
 */
fun Measurable.measureAndAccumulate(cst: Long, results: ArrayList<Any?>, cumulative: Int, index: Int): Int {
    val result = a0(cst)
    results.add(result)
    return cumulative + index
}

/**
 * Returns the builder's entire text, including anything appended before this call, not just value
 * and suffix.
 */
fun appendLong(value: Long, suffix: String, builder: StringBuilder): String { builder.append(value); builder.append(suffix); return builder.toString() }

fun StringBuilder.appendFourParts(first: Int, firstSuffix: String, second: Int, secondSuffix: String) {
    append(first)
    append(firstSuffix)
    append(second)
    append(secondSuffix)
}

/**
 * Appends first, separator and second after the receiver: "x=".concatFourParts(1, 2, ",") gives
 * "x=1,2".
 */
fun String.concatFourParts(first: Int, second: Int, separator: String): String {
    val builder = StringBuilder(this)
    builder.append(first)
        .append(separator)
        .append(second)
    return builder.toString()
}

infix fun String.concatTwoStrings(value: String): String {
    val builder = StringBuilder(this)
    builder.append(value)
    return builder.toString()
}

fun StringBuilder.appendFloatAndChar(value: Float, char: Char): String {
    append(value)
    append(char)
    return toString()
}

/**
 * The receiver is copied into a fresh builder, so later appends leave the String unchanged.
 */
fun String.startBuilder(): StringBuilder {
    val builder = StringBuilder()
    builder.append(this)
    return builder
}

/**
 * value is appended after both strings despite its parameter position: "a".buildFiveParts(7, "b",
 * "c", "d") yields "abc7d". The builder is returned so further appends can follow.
 */
fun String.buildFiveParts(value: Int, first: String, second: String, suffix: String): StringBuilder {
    val builder = StringBuilder(this)
    return builder.append(first)
        .append(second)
        .append(value)
        .append(suffix)
}

/**
 * The returned ref is new: value is passed to ResultKt.b and is not stored in it.
 */
fun createObjectRef(value: Any?): Ref.ObjectRef<Any?> {
    ResultKt.b(value)
    return Ref.ObjectRef<Any?>()
}

/**
 * The exception is returned, not thrown here, after ListUtilsKt.c receives the receiver.
 */
fun String.throwUnreachable(): KotlinNothingValueException { ListUtilsKt.c(this); return KotlinNothingValueException() }

fun startAndApply(key: Int, composer: Composer, value: Int, block: Function2<Any?, Any?, Any?>) {
    composer.q(key)
    composer.a(value, block)
}

fun invokeAndEnd(key: Int, composer: Composer, content: ComposableLambdaImpl) { content.invoke(composer, key); composer.r() }

fun startAndApplyOnImpl(key: Int, composer: ComposerImpl, value: Int, block: Function2<Any?, Any?, Any?>) {
    composer.q(key)
    composer.a(value, block)
}

/**
 * block goes through composer and setter through nodeComposer, and these need not be the same
 * instance.
 */
fun updateComposition(key: Int, composer: ComposerImpl, block: Function2<Any?, Any?, Any?>, nodeComposer: ComposerImpl, setter: Function1<Any?, Any?>) {
    Updater.a(composer, key, block)
    Updater.c(nodeComposer, setter)
}

fun invokeWithFlag(key: Int, content: ComposableLambdaImpl, composer: ComposerImpl, flag: Boolean) { content.invoke(composer, key); composer.V(flag) }

/**
 * toULong keeps the same 64 bits, so the packed Long becomes the Color's value unchanged; for
 * example, -1L maps to ULong.MAX_VALUE.
 */
fun provideColor(color: Long, local: DynamicProvidableCompositionLocal<Color>): ProvidedValue<Color> { return local.b(Color(color.toULong())) }

/**
 * r is called only after content returns, as in invokeAndEnd but for a plain Function2.
 */
fun invokeAndEndGroup(key: Int, content: Function2<Any?, Any?, Any?>, composer: Composer) { content(composer, key); composer.r() }
