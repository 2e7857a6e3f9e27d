package com.garteza;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garteza.nes.input.GameKeyListener;
import com.garteza.nes.input.KeyStateListener;
import com.garteza.nes.input.TiltSensorListener;
import com.garteza.nes.input.VirtualPad;

import hz.xfire.nes.MainActivity;

/**
 * The game screen: runs the emulator on the ROM from its intent and feeds it the bits of the
 * touch pad, the keys and the tilt sensor.
 */
public class EmulatorActivity extends Activity implements GameKeyListener
{
    public static boolean registered;
    public static boolean scatterUnlocked, laserUnlocked, spinUnlocked;
    // -1 until a weapon is chosen, then 0 spread, 1 laser, 2 spin.
    public static int currentWeapon = -1;

    private Emulator emulator;
    private View view;
    private VirtualPad vpad;
    private KeyStateListener keys;
    private TiltSensorListener tilt;

    private final Handler handler = new Handler( Looper.getMainLooper() );
    private long loopStart;
    private int frames;

    // One frame every 1/60 s while the screen is in front, then a redraw.
    private final Runnable frameLoop = new Runnable()
    {
        public void run()
        {
            emulator.emulateFrame();
            view.invalidate();
            handler.postAtTime( this, loopStart + ++frames * 1000L / 60 );
        }
    };


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        SharedPreferences prefs = getSharedPreferences( MainActivity.prefsName, 0 );
        Emulator.runningTime = prefs.getLong( "regtime", 0 );

        emulator = new Emulator();
        emulator.loadROM( getIntent().getData().getPath() );

        view = new View( this )
        {
            @Override
            protected void onSizeChanged( int w, int h, int oldw, int oldh )
            {
                vpad.onSizeChanged( w, h );
            }

            @Override
            protected void onDraw( Canvas canvas )
            {
                canvas.drawColor( Color.BLACK );
                vpad.draw( canvas );
            }

            @Override
            public boolean onTouchEvent( MotionEvent event )
            {
                return vpad.onTouchEvent( event, false );
            }
        };
        view.setFocusableInTouchMode( true );
        setContentView( view );
        view.requestFocus();

        vpad = new VirtualPad( view, this );
        keys = new KeyStateListener( view, this );
        tilt = new TiltSensorListener( this );
        updateItems();

        if( prefs.getBoolean( "生命无限", false ))
        {
            emulator.FunActive( 0 );
        }

        if( currentWeapon >= 0 )
        {
            emulator.FunActive( currentWeapon + 1 );
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        tilt.setListener( this );
        loopStart = SystemClock.uptimeMillis();
        frames = 0;
        handler.post( frameLoop );
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        tilt.setListener( null );
        handler.removeCallbacks( frameLoop );
        getSharedPreferences( MainActivity.prefsName, 0 ).edit()
            .putLong( "regtime", Emulator.runningTime ).commit();
    }


    public void onGameKeyChanged()
    {
        emulator.setKeyStates( vpad.getButtonState() | keys.getState() | tilt.getTiltState() );
    }


    /**
     * Reads the owned items from the prefs: registration, the weapons, and the life and gift
     * buttons that are hidden once bought.
     */
    public void updateItems()
    {
        SharedPreferences prefs = getSharedPreferences( MainActivity.prefsName, 0 );
        registered = prefs.getBoolean( "注册", false );
        scatterUnlocked = prefs.getBoolean( "超级散弹", false );
        laserUnlocked = prefs.getBoolean( "激光弹", false );
        spinUnlocked = prefs.getBoolean( "旋转弹", false );
        vpad.lifeButton.setHidden( prefs.getBoolean( "生命无限", false ));
        vpad.giftButton.setHidden( prefs.getBoolean( "经典礼包", false ));
        view.invalidate();
    }


    public void loadState( String path )
    {
        emulator.loadState( path );
    }


    public String getStateDir()
    {
        return getFilesDir().getAbsolutePath();
    }
}
