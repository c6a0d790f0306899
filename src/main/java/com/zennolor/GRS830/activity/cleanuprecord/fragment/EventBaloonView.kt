/*
 * Draws two lines of white text over an image view: a fixed error label taken from string
 * resources, and below it an optional event code. The paint is built once during construction, and
 * each string is measured against it when it is set, so onDraw only reads cached widths and
 * heights. The label's measured height decides how far down the event code line sits.
 */
package com.zennolor.GRS830.activity.cleanuprecord.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.zennolor.GRS830.R

/**
 * イベント発生地点軌跡にあるエラーマークに表示するエラー文字とイベントコードを描画するためのView
 */
class EventBaloonView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /** エラーの文字列の幅 */
    private var errorTextWidth = 0f

    /** エラーの文字列の高さ */
    private var errorTextHeight = 0f

    /** エラーの文字列 */
    private var errorText = ""

    /** 文字の描画に関する情報格納用 */
    private val textBounds = Rect()

    /** テキスト情報 */
    private lateinit var textPaint: TextPaint

    /** イベントコードの幅 */
    private var eventCodeWidth = 0f

    /** イベントコードの文字列 */
    var eventCode: String? = null
        set(value) {
            // Assigning a new code re-measures it, so onDraw always has a width that matches the
            // current text.
            field = value
            updateEventCodeWidth()
        }

    /**
     * Read once at construction from dimension resources as pixel values; the margins below shift
     * text away from the centered position.
     */
    private val errorTextMarginTop = resources.getDimension(R.dimen.map_info_event_balloon_error_text_margin_top)

    private val errorTextMarginLeft = resources.getDimension(R.dimen.map_info_event_balloon_error_text_margin_left)

    private val eventCodeMarginLeft =
        resources.getDimension(R.dimen.map_info_event_balloon_event_code_text_margin_left)

    private val eventCodeMarginTop =
        resources.getDimension(R.dimen.map_info_event_balloon_event_code_text_margin_top)

    val views = mutableMapOf<Int, View>()

    init {
        // This must run before anything assigns eventCode, because the eventCode setter measures
        // text with textPaint.
        initPaint(attrs, 0)
    }

    /**
     * テキスト描画に必要な情報の初期化処理
     *
     * @param attrs View に関する情報
     * @param defStyle デフォルト
     */
    private fun initPaint(attrs: AttributeSet, defStyle: Int) {
        textPaint = TextPaint()
        textPaint.textSize = resources.getDimension(R.dimen.map_info_event_baloon_text_size)
        textPaint.color = Color.WHITE
        textPaint.flags = Paint.ANTI_ALIAS_FLAG
        textPaint.textAlign = Paint.Align.CENTER

        // Measuring the label here means its width and height are ready before the first onDraw.
        val t = resources.getString(R.string.eventPointErrorText)
        setErrorText(t)
    }

    /**
     * イベントコードの文字幅を更新する処理
     */
    private fun updateEventCodeWidth() {

        // 幅の計測
        eventCodeWidth = textPaint.measureText(eventCode)
    }

    /**
     * Error文字列の設定を行う処理
     */
    private fun setErrorText(text: String) {

        // 幅の計測
        errorTextWidth = textPaint.measureText(text)

        // 高さの計測
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // getTextBounds gives the tight box around the drawn glyphs, so this is ink height rather
        // than full line height, and it is used as the gap down to the event code line.
        errorTextHeight = textBounds.height().toFloat()

        // テキスト設定
        errorText = text
    }

    /**
     * AppCompatImageView#onDraw のオーバーライド<br>
     * onDraw の処理
     *
     * @param canvas 描画に使用するキャンパス
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 文字表示を中央に寄せる
        val width = width - paddingLeft - paddingRight
        // drawText treats y as the text baseline, so the label's baseline sits errorTextMarginTop
        // below the top padding.
        val y = paddingTop + errorTextMarginTop

        // エラー
        canvas.drawText(
            errorText,
            paddingLeft + ((width - errorTextWidth) / 2) + errorTextMarginLeft,
            y,
            textPaint
        )

        // イベントコード
        eventCode?.let {
            // Example: with a padded width of 200, eventCodeWidth 60, paddingLeft 10 and no
            // margin, x = 10 + (200 - 60) / 2 = 80.
            val eventCodeX =
                paddingLeft + ((width - eventCodeWidth) / 2) + eventCodeMarginLeft
            // The event code baseline sits one label height plus its margin below the label
            // baseline.
            val eventCodeY = y + errorTextHeight + eventCodeMarginTop
            canvas.drawText(it, eventCodeX, eventCodeY, textPaint)
        }
    }
}
