/*
 * Tracks hardware game keys as a bit mask. The constructor installs this object as the view's key
 * listener and fills a keycode-to-bit table. onKey sets or clears the mapped bit on each first
 * press or release and then calls the GameKeyListener, and callers read the mask through getState.
 */
package com.garteza.nes.input;

import android.view.KeyEvent;
import android.view.View;

public class KeyStateListener implements View.OnKeyListener
{
    private GameKeyListener listener;
    /**
     * Indexed directly by Android keycode, so codes 128 and above are never looked up; a zero
     * entry means the key is not a game key.
     */
    private int[] keyMap = new int[ 128 ];
    private int keyState;

    
    public KeyStateListener( View v, GameKeyListener listener )
    {
        this.listener = listener;
        v.setOnKeyListener( this );

        // The same bits as the pad: up 16, down 32, left 64, right 128, jump 1, attack 2, continue 8.
        keyMap[KeyEvent.KEYCODE_DPAD_UP] = 16;
        keyMap[KeyEvent.KEYCODE_DPAD_DOWN] = 32;
        keyMap[KeyEvent.KEYCODE_DPAD_LEFT] = 64;
        keyMap[KeyEvent.KEYCODE_DPAD_RIGHT] = 128;
        keyMap[KeyEvent.KEYCODE_BUTTON_A] = 1;
        keyMap[KeyEvent.KEYCODE_BUTTON_B] = 2;
        keyMap[KeyEvent.KEYCODE_BUTTON_START] = 8;
    }


    public final int getState()
    {
        return keyState;
    }

    
    public void reset()
    {
        keyState = 0;
    }


    public boolean onKey( View v, int keyCode, KeyEvent event )
    {
        boolean handled = false;
        
        if( keyCode < keyMap.length )
        {
            int keyBits = keyMap[keyCode];
            
            if( keyBits != 0 )
            {
                handled = true;
                
                // Auto-repeat events are still reported as handled but leave the mask alone, so
                // holding a key does not notify the listener again.
                if( event.getRepeatCount() == 0 )
                {
                    if( event.getAction() == KeyEvent.ACTION_DOWN )
                    {
                        keyState |= keyBits;
                    }
                    else
                    {
                        // Any action other than down clears the bit; e.g. pressing up then A gives
                        // 16 | 1 = 17, and releasing up leaves 1.
                        keyState &= ~keyBits;
                    }
                    
                    listener.onGameKeyChanged();
                }
            }
        }

        return handled;
    }
}
