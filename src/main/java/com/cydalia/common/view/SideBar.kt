/*
 * Draws index letters in equal-height rows down the view and maps a touch's y to one row. Down and
 * move events report that row's letter only when the row changes, which touchedIndex remembers;
 * any other action resets it so the next touch reports again.
 */
package com.cydalia.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical index of letters beside a list. Touching or sliding over a letter reports it to the
 * letter listener, once per letter reached.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var letters: List<String> = emptyList()
    private var touchedIndex = -1
    private var letterListener: ((String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun setIndexText(indexText: ArrayList<String>) {
        letters = indexText
        // Reset so that the first touch on the new letters is reported.
        touchedIndex = -1
        invalidate()
    }

    fun setOnItemLetterTouchListener(listener: (String) -> Unit) {
        letterListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        val cell = height.toFloat() / letters.size
        // Offset from a row's top that centres the text: ascent is negative, so this puts the
        // baseline mid-row.
        val baseline = (cell - paint.descent() - paint.ascent()) / 2
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, i * cell + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Example: y 150 on a 300 px view with 26 letters gives 13; coerceIn keeps drags
                // past the edges on the first or last letter.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                if (index != touchedIndex) {
                    touchedIndex = index
                    letterListener?.invoke(letters[index])
                }
            }
            else -> touchedIndex = -1
        }
        return true
    }
}
