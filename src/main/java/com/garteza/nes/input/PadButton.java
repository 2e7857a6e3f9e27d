/*
 * Represents one on-screen pad button: a bitmap loaded and scaled from a resource, plus padding
 * that enlarges the touch box around the drawn image. loadBitmap must run before any size,
 * position, center or draw call, since they all read the bitmap. setPosition then fixes bounds,
 * which contains uses for hit tests and draw uses to place the image inside the padding. The d-pad
 * helpers turn a touch position, given as a fraction of the padded box, into a direction.
 */
package com.garteza.nes.input;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import hz.xfire.common.AngleUtils;

public class PadButton
{
    /**
     * Screen box including padding; it stays empty until setPosition.
     */
    RectF bounds = new RectF();
    
    private Bitmap bitmap;
    private boolean pressed;

    boolean hidden;

    private int resId;

    public int padLeft = 0, padTop = 0, padRight = 0, padBottom = 0;

    
    PadButton( int res )
    {
        resId = res;
    }


    final float getLeft()
    {
        return bounds.left;
    }


    final float getTop()
    {
        return bounds.top;
    }


    final float getBottom()
    {
        return bounds.bottom;
    }


    /**
     * Gives the centre of the image as a fraction of the padded width; e.g. a 100-wide bitmap with
     * padLeft 5 and padRight 20 gives (5 + 50) / 125 = 0.44.
     */
    final float getCenterX()
    {
        return (padLeft + bitmap.getWidth() / 2.0f) / getWidth();
    }


    final float getCenterY()
    {
        return (padTop + bitmap.getHeight() / 2.0f) / getHeight();
    }


    /**
     * Returns an index 0 to 3 (left, up, right, down) for VirtualPad's table; x and y are
     * fractions of the padded box, and equal offsets choose left or right.
     */
    final int getDpadDirection4( float x, float y )
    {
        x = x - getCenterX();
        y = y - getCenterY();

        if( Math.abs( x ) >= Math.abs( y ))
        {
            return (x < 0) ? 0 : 2;  // LEFT / RIGHT
        }
        else
        {
            return (y < 0) ? 1 : 3;  // UP / DOWN
        }
    }

    
    final int getDpadDirection8( float x, float y )
    {
        x = x - getCenterX();
        y = y - getCenterY();

        // y is negated because screen y grows downward, so a positive value here means above the
        // centre.
        int octant = AngleUtils.getOctant( x, -y );

        // Octants not listed below, such as 0, keep right; combined values are ORs of the single
        // bits, e.g. 144 = 128 | 16.
        int direction = 128;  // RIGHT

        switch( octant )
        {
        case 1:
            direction = 144;  // RIGHT | UP
            break;

        case 2:
            direction = 16;   // UP
            break;

        case 3:
            direction = 80;   // LEFT | UP
            break;

        case 4:
            direction = 64;   // LEFT
            break;

        case 5:
            direction = 96;   // LEFT | DOWN
            break;

        case 6:
            direction = 32;   // DOWN
            break;

        case 7:
            direction = 160;  // RIGHT | DOWN

        default:
            break;
        }

        return direction;
    }


    final void setPadding( int l, int t, int r, int b )
    {
        padLeft = l;
        padTop = t;
        padRight = r;
        padBottom = b;
    }


    final int getHeight()
    {
        return bitmap.getHeight() + padTop + padBottom;
    }


    final int getWidth()
    {
        return bitmap.getWidth() + padLeft + padRight;
    }


    final void loadBitmap( Resources res, float scaleX, float scaleY )
    {
        // Replaces any earlier bitmap; the scaled sizes are truncated to whole pixels.
        bitmap = ((BitmapDrawable) res.getDrawable(resId)).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap,
                 (int) (scaleX * bitmap.getWidth()),
                 (int) (scaleY * bitmap.getHeight()),
                 true );
        Log.d("PadButton", Float.toString(scaleX));
    }


    final void setPosition( float x, float y )
    {
        // The box spans the image plus all four paddings, so the touch area is larger than what is
        // drawn.
        bounds.set( x, y, x + bitmap.getWidth() + padLeft + padRight,
                          y + bitmap.getHeight() + padTop + padBottom );
    }


    final boolean contains( float x, float y )
    {
        return bounds.contains( x, y );
    }


    final void draw( Canvas canvas, Paint paint )
    {
        // A hidden button is not drawn, and VirtualPad also skips it for touches.
        if(( hidden ) || ( pressed ))
        {
            return;
        }

        canvas.drawBitmap( bitmap, bounds.left + padLeft, bounds.top + padTop, paint );
    }


    public final void setHidden( boolean hide )
    {
        hidden = hide;
    }
}
