/*
 * A LinearLayout that inflates a text label, a spacer and an underline view into itself, and shows
 * the underline only while the label has text. The constructor applies XML attributes through the
 * public setters, so attribute values and later calls share one path. setText keeps the underline
 * in step with the text. The height setters ignore negative values, which lets the -1 attribute
 * defaults leave the inflated layout heights alone.
 */
package com.zennolor.GRS830.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import app.util.AppLogger;

public class UnderlinedTextView extends LinearLayout
{

    private static final String TAG = UnderlinedTextView.class.getSimpleName();
    private TextView label;
    private View spacer;
    private View underline;

    public UnderlinedTextView(Context context, AttributeSet attrs)
    {
        this( context, attrs, 0 );
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr );
        initialize( context, attrs );
    }

    private void initialize(Context context, AttributeSet attrs)
    {
        AppLogger.logVerbose( TAG, "initialize START." );
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls search this view.
        View view = LayoutInflater.from( context ).inflate( R.layout.underlined_textview, this );
        label = ( TextView ) view.findViewById( R.id.text );
        spacer = view.findViewById( R.id.spacer );
        underline = view.findViewById( R.id.underline );
        // Hidden until setText supplies non-empty text.
        underline.setVisibility( INVISIBLE );

        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.UnderlinedTextView );

        try
        {
            final int attrCount = typedArray.getIndexCount();
            AppLogger.logVerbose( TAG, "initialize a.getIndexCount():" + attrCount );

            // getIndexCount and getIndex visit only the attributes actually set, so unset ones
            // keep the inflated layout's values.
            for ( int i = 0; i < attrCount; i++ )
            {
                int attr = typedArray.getIndex( i );
                AppLogger.logVerbose( TAG, "initialize try attr:" + attr );
                switch ( attr )
                {
                    // Cases are indexes into R.styleable.UnderlinedTextView.
                    case 0: // spacer height
                        setSpacerHeight( typedArray.getDimensionPixelSize( attr, -1 ) );
                        break;
                    case 1: // text
                        setText( typedArray.getString( attr ) );
                        break;
                    case 2: // text color
                        setTextColor( typedArray.getColorStateList( attr ) );
                        break;
                    case 3: // text size
                        // getDimensionPixelSize converts the dimension to pixels, which
                        // setTextSize then applies as pixels.
                        setTextSize( typedArray.getDimensionPixelSize( attr, 15 ) );
                        break;
                    case 4: // underline color
                        setUnderlineColor( typedArray.getDrawable( attr ) );
                        break;
                    case 5: // underline height
                        setUnderlineHeight( typedArray.getDimensionPixelSize( attr, -1 ) );
                        break;
                }
            }
        }
        catch ( Exception e )
        {
            AppLogger.logError( TAG, e );
        }
        finally
        {
            typedArray.recycle();
        }
        AppLogger.logVerbose( TAG, "initialize END." );
    }

    private void updateUnderlineVisibility()
    {
        // INVISIBLE rather than GONE keeps the underline's space, so the layout height does not
        // jump when text appears or is cleared.
        if ( label.getText().toString().isEmpty() )
        {
            underline.setVisibility( View.INVISIBLE );
            AppLogger.logVerbose( TAG, "updateUnderlineVisibility INVISIBLE." );
        }
        else
        {
            underline.setVisibility( View.VISIBLE );
            AppLogger.logVerbose( TAG, "updateUnderlineVisibility VISIBLE." );
        }
    }

    /**
     * Sets the spacer height.
     *
     * @param pSpacerHeight The height of the spacer in pixel.
     */
    public void setSpacerHeight(int pSpacerHeight)
    {
        // Negative values, including the -1 attribute default, leave the height unchanged.
        if ( pSpacerHeight < 0 )
        {
            return;
        }
        ViewGroup.LayoutParams layout = spacer.getLayoutParams();
        // Changing the params field alone does not trigger a new layout pass, hence the
        // requestLayout call.
        layout.height = pSpacerHeight;
        spacer.requestLayout();
    }

    public void setText(int text)
    {
        // text is a string resource id; an unknown id makes getString throw
        // Resources.NotFoundException.
        setText( getContext().getString( text ) );
    }

    /**
     * Sets the text.
     *
     * @param pText The text to set.
     */
    public void setText(String pText)
    {
        label.setText( pText );
        updateUnderlineVisibility();
    }

    /**
     * Sets the text color.
     *
     * @param pTextColor The ColorStateList to set or null for resetting the color to
     *                   black.
     */
    public void setTextColor(ColorStateList pTextColor)
    {
        if ( pTextColor == null )
        {
            // getColorStateList returns null for an unresolved attribute, so that case also resets
            // the label to black.
            pTextColor = ColorStateList.valueOf( Color.BLACK );
        }
        label.setTextColor( pTextColor );
    }

    /**
     * Sets the text size.
     *
     * @param pTextSize The text size in pixel to set.
     */
    public void setTextSize(int pTextSize)
    {
        // COMPLEX_UNIT_PX stops TextView from scaling the value again, since callers pass pixels;
        // 15 stays 15 px at any density.
        label.setTextSize( TypedValue.COMPLEX_UNIT_PX, pTextSize );
    }

    /**
     * Sets the underline color.
     *
     * @param pColor The Drawable to set as the underline
     */
    public void setUnderlineColor(Drawable pColor)
    {
        // Passing null removes the underline's background.
        underline.setBackground( pColor );
    }

    /**
     * Sets the underline height.
     *
     * @param pUnderlineHeight The height of the underline in pixel.
     */
    public void setUnderlineHeight(int pUnderlineHeight)
    {
        // Same rule as setSpacerHeight: negative values, such as the -1 attribute default, keep
        // the inflated height.
        if ( pUnderlineHeight < 0 )
        {
            return;
        }
        ViewGroup.LayoutParams layout = underline.getLayoutParams();
        layout.height = pUnderlineHeight;
        underline.requestLayout();
    }

}
