/*
 * A button that ignores its normal text layout and draws its own text one character per row,
 * centred horizontally and vertically in the padded area. The text size comes from the button's
 * own text size. setButtonText re-measures the text into a widest-glyph width and a total stacked
 * height. onDraw uses those two values to place the column, then advances down by each glyph's
 * bound height plus a fixed gap read from a dimension resource.
 */
package com.zennolor.GRS830.activity.cleanuprecord.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.zennolor.GRS830.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * ボタンのテキストを1文字ずつ縦に並べて描画するカスタムビュー
 */
public final class MapTypeButton extends AppCompatButton {
	private String buttonText = "";
	private TextPaint textPaint;
	/**
	 * Vertical gap placed between successive characters, read from a dimension resource.
	 */
	private float characterInterval;
	private float maxCharWidth;
	private final Rect textBounds = new Rect();
	/**
	 * Stack height from measureText: the heights of all characters but the last, each with the gap
	 * added.
	 */
	private float totalTextHeight;

	public Map<Integer, View> views = new LinkedHashMap<>();


	public MapTypeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(attrs, 0);
	}

	private void initPaint(AttributeSet attrs, int defStyle) {
		TextPaint textPaint = new TextPaint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint = textPaint;

		characterInterval = getResources().getDimension(R.dimen.map_type_button_character_interval);

		// buttonText is still empty here, so this only applies the text size and leaves the total
		// height at zero.
		measureText();
	}

	private void measureText() {
		textPaint.setTextSize(getTextSize());

		// 最後の文字の後ろには文字間隔を加えない
		int trimmedIndex = StringsKt.getLastIndex(buttonText);

		float textHeight = 0f;
		for (int i = 0; i < buttonText.length(); i++) {
			textPaint.getTextBounds(String.valueOf(buttonText.charAt(i)), 0, 1, textBounds);
			// maxCharWidth is only ever raised here, so it keeps the widest glyph from every
			// earlier measurement as well.
			if (maxCharWidth < textBounds.width()) {
				maxCharWidth = textBounds.width();
			}
			// The last character adds neither its height nor a gap: "ABC" with 10-pixel glyphs and
			// a 4-pixel gap gives (10+4)*2 = 28.
			if (i != trimmedIndex) {
				textHeight += textBounds.height() + characterInterval;
			}
		}
		totalTextHeight = textHeight;
	}

	public final String getButtonText() {
		return buttonText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;

		// Centres the widest glyph's width inside the content box, so every character starts at
		// the same x.
		float startX = paddingLeft + (contentWidth - maxCharWidth) / 2;
		// Centres the measured stack height inside the content box. drawText uses this y as a
		// baseline, not as a top edge.
		float startY = paddingTop + (contentHeight - totalTextHeight) / 2;

		for (int i = 0; i < buttonText.length(); i++) {
			String string = String.valueOf(buttonText.charAt(i));
			textPaint.getTextBounds(string, 0, 1, textBounds);
			canvas.drawText(
					string,
					startX,
					startY,
					textPaint
			);
			// Steps down by this glyph's bound height plus the gap, the same amount measureText
			// summed.
			startY += textBounds.height() + characterInterval;
		}
	}

	public final void setButtonText(String value_) {
		this.buttonText = value_;
		// Re-measures so the next onDraw centres the new text.
		measureText();
	}

	public final void setButtonTextColor(int color_) {
		this.textPaint.setColor(color_);
		// Requests a redraw so the new colour shows.
		invalidate();
	}
}
