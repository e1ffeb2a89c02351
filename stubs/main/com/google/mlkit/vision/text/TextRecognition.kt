// Stand-in for ML Kit's text recognition (com.google.mlkit:text-recognition), not in this build. It reads the
// printed lines of an image as the real recognizer does, but only the characters of an invoice's OCR line (digits,
// '#', '>', '-' and spaces) printed in the 5x7 dot font of [OcrFont]: it finds the lines of dark dots, then reads each
// line cell by cell against the font's glyphs. The pictures of the camera stand-in are printed in that font.
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

/** What was read: the text, in blocks of lines (here one block a line). */
class Text internal constructor(val textBlocks: List<TextBlock>) {
    val text: String get() = textBlocks.joinToString("\n") { it.text }

    class TextBlock internal constructor(val lines: List<Line>) {
        val text: String get() = lines.joinToString("\n") { it.text }
    }

    class Line internal constructor(val text: String)
}

interface TextRecognizerOptionsInterface

interface TextRecognizer : AutoCloseable {
    fun process(image: InputImage): Task<Text>
    override fun close()
}

object TextRecognition {
    @JvmStatic
    fun getClient(options: TextRecognizerOptionsInterface): TextRecognizer = object : TextRecognizer {
        override fun process(image: InputImage): Task<Text> =
            Tasks.forResult(Text(OcrFont.readLines(image.bitmap).map { Text.TextBlock(listOf(Text.Line(it))) }))

        override fun close() = Unit
    }
}

/** The 5x7 dot font of the OCR line: each glyph is 7 rows of 5 dots ('x' inked), a cell is 6 dots wide. */
object OcrFont {
    val glyphs: Map<Char, List<String>> = mapOf(
        '0' to listOf(".xxx.", "x...x", "x..xx", "x.x.x", "xx..x", "x...x", ".xxx."),
        '1' to listOf("..x..", ".xx..", "..x..", "..x..", "..x..", "..x..", ".xxx."),
        '2' to listOf(".xxx.", "x...x", "....x", "...x.", "..x..", ".x...", "xxxxx"),
        '3' to listOf("xxxxx", "...x.", "..x..", "...x.", "....x", "x...x", ".xxx."),
        '4' to listOf("...x.", "..xx.", ".x.x.", "x..x.", "xxxxx", "...x.", "...x."),
        '5' to listOf("xxxxx", "x....", "xxxx.", "....x", "....x", "x...x", ".xxx."),
        '6' to listOf("..xx.", ".x...", "x....", "xxxx.", "x...x", "x...x", ".xxx."),
        '7' to listOf("xxxxx", "....x", "...x.", "..x..", ".x...", ".x...", ".x..."),
        '8' to listOf(".xxx.", "x...x", "x...x", ".xxx.", "x...x", "x...x", ".xxx."),
        '9' to listOf(".xxx.", "x...x", "x...x", ".xxxx", "....x", "...x.", ".xx.."),
        '#' to listOf(".x.x.", ".x.x.", "xxxxx", ".x.x.", "xxxxx", ".x.x.", ".x.x."),
        '>' to listOf(".x...", "..x..", "...x.", "....x", "...x.", "..x..", ".x..."),
        '-' to listOf(".....", ".....", ".....", "xxxxx", ".....", ".....", "....."),
    )

    private fun inked(bitmap: Bitmap, x: Int, y: Int): Boolean {
        val c = bitmap.getPixel(x, y)
        return Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128
    }

    /** The lines printed in the font in [bitmap], top first; a line whose cells match no glyph is left out. */
    fun readLines(bitmap: Bitmap): List<String> {
        val rows = (0 until bitmap.height).map { y -> (0 until bitmap.width).any { x -> inked(bitmap, x, y) } }
        val lines = mutableListOf<String>()
        var y = 0
        while (y < rows.size) {
            if (!rows[y]) { y++; continue }
            val top = y
            while (y < rows.size && rows[y]) y++
            readLine(bitmap, top, y)?.let { lines += it }
        }
        return lines
    }

    private fun readLine(bitmap: Bitmap, top: Int, bottom: Int): String? {
        val dot = (bottom - top) / 7
        if (dot < 1) return null
        val columns = (0 until bitmap.width).filter { x -> (top until bottom).any { inked(bitmap, x, it) } }
        val left = columns.firstOrNull() ?: return null
        val right = columns.last()
        val text = StringBuilder()
        var x = left
        while (x <= right) {
            val cell = (0 until 7).map { row ->
                (0 until 5).map { col ->
                    val px = x + col * dot + dot / 2
                    px < bitmap.width && inked(bitmap, px, top + row * dot + dot / 2)
                }
            }
            text.append(
                if (cell.all { r -> r.none { it } }) ' '
                else glyphs.entries.firstOrNull { (_, g) -> g.indices.all { r -> g[r].indices.all { c -> (g[r][c] == 'x') == cell[r][c] } } }?.key
                    ?: return null
            )
            x += 6 * dot
        }
        return text.toString().trimEnd()
    }
}
