/*
 * A custom View that draws a 90-degree circle sector and reports touches on it to an outside
 * listener. initFromAttributes sets the sector's start angle and two fill paints. onDraw rebuilds
 * the wedge path from the current size and stores the radius that isInsideSector then uses for hit
 * tests. onTouchEvent forwards a down event only when it falls inside the sector, and every up
 * event that reaches it, to the listener set through setExternalOnTouchListener. Touches do not
 * change the colour: only press() and release() do, each forcing a redraw.
 */
package com.zennolor.GRS830.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennolor.GRS830.R;


import androidx.core.content.ContextCompat;

public class OugiButtonView extends View
{

    /**
     * Read by onDraw to choose highlightPaint over fillPaint.
     */
    private Boolean pressed = false;
    private OnTouchListener externalTouchListener;
    private float startAngle;
    private Paint fillPaint, highlightPaint;
    private Path arcPath;
    private RectF arcBounds;
    /**
     * Written by onDraw and read by isInsideSector, so it stays 0 until the first draw and every
     * touch before that misses the sector.
     */
    private int radius;


    /**
     * Creates a new instance of a OugiButtonView
     */
    public OugiButtonView(Context context, AttributeSet attrs)
    {

        super( context, attrs );
        initFromAttributes( attrs );
    }

    private void initFromAttributes(AttributeSet attrs)
    {
        // Without attributes startAngle keeps the float default of 0, so the sector runs from 0 to
        // 90 degrees.
        if ( attrs != null )
        {
            TypedArray typedArray = getContext().obtainStyledAttributes( attrs, R.styleable.OugiButton );

            try
            {
                // start angle of the sector
                startAngle = typedArray.getFloat( 0, 225 );
            }
            finally
            {
                // Recycling in finally releases the array even if reading the value throws.
                typedArray.recycle();
            }
        }

        fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        fillPaint.setColor( ContextCompat.getColor( getContext(), R.color.silver ) );
        fillPaint.setStyle( Paint.Style.FILL );

        highlightPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        highlightPaint.setColor( ContextCompat.getColor( getContext(), R.color.colorGraphLevel5 ) );
        highlightPaint.setStyle( Paint.Style.FILL );

        arcPath = new Path();
        arcBounds = new RectF();
    }

    private boolean isInsideSector(float x, float y)
    {
        // Offsets are measured from the view centre; getWidth() / 2 is integer division, as in
        // onDraw, so both methods use the same centre.
        float dx = x - getWidth() / 2;
        float dy = y - getHeight() / 2;
        double distance = Math.sqrt( dx * dx + dy * dy );
        if ( distance < radius )
        {
            // With screen y growing downward, atan2 gives clockwise degrees from the positive x
            // axis, the same convention Path.arcTo uses; adding 360 and taking the remainder maps
            // the result into 0..360.
            double angle = ( Math.toDegrees( Math.atan2( dy, dx ) ) + 360 ) % 360;
            double endAngle = ( startAngle + 90 ) % 360;
            // Example: startAngle 225 gives endAngle 315, so only angles in (225, 315], the upper
            // quarter, hit. startAngle 315 wraps to endAngle 45, and the test becomes angle > 315
            // or angle <= 45.
            return ( startAngle <= endAngle )
                    ? ( angle > startAngle && angle <= endAngle )
                    : ( angle > startAngle || angle <= endAngle );
        }
        return false;
    }

    /**
     * Releases the button and invalidates the view to reflect the change.
     */
    public void release()
    {
        pressed = false;
        invalidate();
    }

    /**
     * Marks the button as pressed and invalidates the view to reflect the change.
     */
    public void press()
    {
        pressed = true;
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );

        int width = getWidth();
        int height = getHeight();
        // The radius fits the shorter side, so on a non-square view the sector stays centred and
        // touches near the longer edges miss.
        radius = Math.min( width, height ) / 2;
        arcBounds.set( width / 2 - radius, height / 2 - radius,
                width / 2 + radius, height / 2 + radius );
        arcPath.reset();
        // Starting at the centre and closing back to it makes the arc a filled wedge rather than a
        // chord.
        arcPath.moveTo( width / 2, height / 2 );
        arcPath.arcTo( arcBounds, startAngle, 90 ); // 90 degrees sweep angle
        arcPath.close();

        if ( !pressed )
        {
            canvas.drawPath( arcPath, fillPaint );
        }
        else
        {
            canvas.drawPath( arcPath, highlightPaint );
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        float x = event.getX();
        float y = event.getY();

        switch ( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                // Returning true on a down event keeps the gesture with this view, so the matching
                // up event arrives here; a down outside the sector falls through to the default
                // View handling.
                if ( isInsideSector( x, y ) )
                {
                    if ( externalTouchListener != null )
                    {
                        externalTouchListener.onTouch( this, event );
                    }
                    return true;
                }
                break;
            // The up event is forwarded without a sector test; moves, cancels and other actions go
            // to the default handling.
            case MotionEvent.ACTION_UP:
                if ( externalTouchListener != null )
                {
                    externalTouchListener.onTouch( this, event );
                }
                return true;
        }

        return super.onTouchEvent( event );
    }


    /**
     * Set the external onTouchListener that will be notified on a touch event
     */
    public void setExternalOnTouchListener(OnTouchListener l)
    {

        externalTouchListener = l;
    }
}
