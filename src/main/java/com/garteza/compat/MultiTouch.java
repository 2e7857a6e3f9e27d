package com.garteza.compat;

import android.view.MotionEvent;

/**
 * Reads one pointer of a multi-touch event.
 */
public class MultiTouch
{
    public static int getPointerCount( MotionEvent event )
    {
        return event.getPointerCount();
    }


    public static float getX( MotionEvent event, int pointer )
    {
        return event.getX( pointer );
    }


    public static float getY( MotionEvent event, int pointer )
    {
        return event.getY( pointer );
    }


    public static float getSize( MotionEvent event, int pointer )
    {
        return event.getSize( pointer );
    }
}
