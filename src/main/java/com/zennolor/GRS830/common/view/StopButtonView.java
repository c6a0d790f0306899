/*
 * A custom View that draws a filled circle with a square symbol in its centre. The circle's paint
 * switches between a normal and a pressed colour. The pressed state changes only through press()
 * and release(), each of which triggers a redraw; the class does not override touch handling.
 */
package com.zennolor.GRS830.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennolor.GRS830.R;

import androidx.core.content.ContextCompat;

public class StopButtonView extends View
{

    /**
     * Read by onDraw to pick pressedPaint over normalPaint.
     */
    private Boolean pressed = false;

    private RectF squareBounds;
    private Paint normalPaint;
    private Paint pressedPaint;
    private Paint symbolPaint;

    private int normalColor;
    private int pressedColor;
    private int symbolColor;
    private float symbolSize;

    /**
     * Creates a new instance of a StopButtonView
     */
    public StopButtonView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        initialize( attrs );
    }

    private void initialize(AttributeSet attrs)
    {
        normalColor = ContextCompat.getColor( getContext(), R.color.colorGuidance );
        pressedColor = ContextCompat.getColor( getContext(), R.color.colorGraphLevel5 );
        symbolColor = ContextCompat.getColor( getContext(), R.color.darkgray );
        // Example: at density 2.0 the square is 80 px across, whatever the view size.
        symbolSize = 40 * getResources().getDisplayMetrics().density; // Convert 40dp to pixels

        normalPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        normalPaint.setColor( normalColor );
        normalPaint.setStyle( Paint.Style.FILL );

        pressedPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        pressedPaint.setColor( pressedColor );
        pressedPaint.setStyle( Paint.Style.FILL );

        symbolPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        symbolPaint.setColor( symbolColor );
        symbolPaint.setStyle( Paint.Style.FILL );

        squareBounds = new RectF();
    }

    public void release()
    {
        pressed = false;
        invalidate();
    }

    public void press()
    {
        pressed = true;
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // The circle is painted first so the square symbol, drawn in both states, always sits on
        // top.
        if ( !pressed )
        {
            // The radius is half the shorter side, so the circle fits inside a non-square view.
            canvas.drawCircle( centerX, centerY, Math.min( centerX, centerY ), normalPaint );
        }
        else
        {
            canvas.drawCircle( centerX, centerY, Math.min( centerX, centerY ), pressedPaint );
        }

        // Define the square symbol bounds
        squareBounds.left = centerX - symbolSize / 2;
        // The square does not scale with the view; if the view is narrower than symbolSize, it
        // extends past the circle.
        squareBounds.top = centerY - symbolSize / 2;
        squareBounds.right = centerX + symbolSize / 2;
        squareBounds.bottom = centerY + symbolSize / 2;

        // Draw the rectangle symbol
        canvas.drawRect( squareBounds, symbolPaint );
    }
}
