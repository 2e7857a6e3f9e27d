/*
 * Turns device tilt from the orientation sensor into the left (64) or right (128) pad bit.
 * setListener registers this object with the SensorManager when a listener is given and
 * unregisters it when the listener is cleared or replaced. Each sensor reading is mapped by screen
 * orientation to a sideways angle and compared with the threshold picked by setSensitivity. The
 * listener is called only when the resulting state changes, and callers read it with getTiltState.
 */
package com.garteza.nes.input;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TiltSensorListener implements SensorEventListener, Keycodes
{
    private Context context;
    /**
     * Tilt angles in degrees, indexed by sensitivity; a higher index needs less tilt, and the
     * default index 7 gives 3 degrees.
     */
    private static final float tiltThresholds[] = { 30, 20, 15, 10, 8, 6, 5, 3, 2, 1 };
    private float threshold = tiltThresholds[7];
    private GameKeyListener listener;
    private int tiltState;


    public TiltSensorListener( Context c )
    {
        context = c;
    }


    public final int getTiltState()
    {
        return tiltState;
    }


    public final void setSensitivity( int sens )
    {
        // Out-of-range values are clamped to 0..9, so 12 uses 1 degree.
        if( sens < 0 )
        {
            sens = 0;
        }
        else if( sens > 9 )
        {
            sens = 9;
        }

        threshold = tiltThresholds[sens];
    }


    public final void setListener( GameKeyListener listener )
    {
        if( this.listener != listener )
        {
            SensorManager sensorManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );

            // Dropping the old registration before making a new one keeps this object registered
            // at most once.
            if( this.listener != null )
            {
                sensorManager.unregisterListener( this );
            }

            this.listener = listener;

            if( this.listener != null )
            {
                sensorManager.registerListener( this,
                                                sensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION ),
                                                SensorManager.SENSOR_DELAY_GAME );
            }
        }
    }


    public void onAccuracyChanged( Sensor sensor, int accuracy )
    {
        // Not used...
    }



    public void onSensorChanged( SensorEvent event )
    {
        float x, y;

        // Landscape reads pitch (values[1]) as the sideways axis and portrait reads roll
        // (values[2]), each negated to match the left and right branches below.
        if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            x = -event.values[1];
            y = event.values[2];
        }
        else
        {
            x = -event.values[2];
            y = -event.values[1];
        }

        int newState = 0;

        // With the default 3-degree threshold, x = 4 sets right and x = 2 clears both bits.
        if( x < -threshold )
        {
            // tilted left
            newState = 64;
        }
        else if( x > threshold )
        {
            // tilted right
            newState = 128;
        }

        if( newState != tiltState )
        {
            tiltState = newState;

            if( listener != null )
            {
                listener.onGameKeyChanged();
            }
        }
    }
}
