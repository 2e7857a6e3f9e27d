/*
 * Draws the on-screen game pad and turns touches on it into pad bits for a GameKeyListener. The
 * constructor creates the buttons in a list whose order is both hit-test priority and draw order.
 * onSizeChanged must run before any touch or draw, because it reads preferences, computes the
 * scale from view to layout coordinates, loads every bitmap and positions the buttons.
 * onTouchEvent rebuilds the bit mask from all current pointers on each event and hands it to
 * setButtonState, which notifies the listener only on change. Weapon buttons share static unlock
 * and current-weapon flags on EmulatorActivity with draw, which shows the matching overlays.
 */
package com.garteza.nes.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.garteza.Emulator;
import com.garteza.EmulatorActivity;
import com.garteza.compat.MultiTouch;

import hz.xfire.hundouluo.R;
import hz.xfire.payment.PaymentManager;

import java.util.ArrayList;

public class VirtualPad implements Keycodes
{
    // Direction bits for left, up, right, down
    private static final int[] dpadDirections = { 64, 16, 128, 32 };
    /**
     * Dead-zone fractions chosen by the "dpadDeadZone" preference index, clamped to 0..4.
     */
    private static final float[] deadZones = { 0.1f, 0.14f, 0.1667f, 0.2f, 0.25f };
    private static final int[] buttonBits = { 2, 1 };
    private static final int[] altButtonBits = { 512, 256 };

    private float deadZone = deadZones[2];
    private int buttonState;
    private GameKeyListener listener;
    private Bitmap lockedBitmap = null;
    private Bitmap selectedBitmap = null;
    private View view;
    /**
     * Order matters: findButtonAt returns the first match, and draw paints in this order.
     */
    private ArrayList<PadButton> buttons = new ArrayList<PadButton>();
    /**
     * Ratios of the layout size to the view size, set in onSizeChanged; touches are multiplied by
     * them to reach layout coordinates.
     */
    private float scaleX, scaleY;
    private PadButton dpad;
    public PadButton attackButton,jumpButton,continueButton,startButton,scatterButton,laserButton,spinButton,lifeButton,giftButton;
    
    private Vibrator vibrator;
    private Context context;

    private boolean vibrateEnabled, fourWay, inBetweenEnabled;
    // Whether start was touched in the last touch event, and in the current one.
    private boolean startHeld, startTouched;
    private float pressThreshold;
    private int transparency;
    
    
    /**
     * Missing or unknown values fall back to 1.1.
     */
    private static float getPadScale( SharedPreferences prefs )
    {
        String size = prefs.getString( "vkeypadSize", null );

        if( "small".equals( size ))
        {
            return 1.0f;
        }

        if( "large".equals( size ))
        {
            return 1.33333f;
        }

        return 1.1f;
    }


    private float getTouchX( MotionEvent event, int pointer, boolean leftHandLayout )
    {
        float x = MultiTouch.getX( event, pointer );
        // The left-hand layout mirrors the touch across the view before scaling; e.g. with an
        // 800-wide view and scaleX 0.5, x = 100 becomes 700 * 0.5 = 350.
        return (leftHandLayout ? view.getWidth() - x : x) * scaleX;
    }


    private float getTouchY( MotionEvent event, int pointer, boolean leftHandLayout )
    {
        float y = MultiTouch.getY( event, pointer );
        return (leftHandLayout ? view.getHeight() - y : y) * scaleY;
    }


    /**
     * Only creates the buttons and sets paddings; bitmaps and positions wait for onSizeChanged.
     */
    public VirtualPad( View v, GameKeyListener listener )
    {
        view = v;
        context = view.getContext();
        this.listener = listener;

        vibrator = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );

        dpad = addButton( R.drawable.dpad );
        dpad.setPadding( 5, 20, 20, 5 );
        
        scatterButton = addButton(R.drawable.cjsd);
        laserButton   = addButton(R.drawable.jgd);
        spinButton 	  = addButton(R.drawable.xzd);
        lifeButton	  = addButton(R.drawable.smwx);
        
        giftButton	  = addButton(R.drawable.jdlb);
        startButton   = addButton( R.drawable.start );
        
        
        continueButton= addButton( R.drawable.cont );
        jumpButton = addButton( R.drawable.jump );
        jumpButton.setPadding( 0, 5, 0, 5 );
        attackButton = addButton( R.drawable.attack );
        attackButton.setPadding( 5, 5, 5, 5 );
        
    }


    public final int getButtonState()
    {
        return buttonState;
    }
    

    /**
     * Four-way mode maps the index from getDpadDirection4 through dpadDirections; otherwise the
     * eight-way bits come straight from the button.
     */
    private int getDpadDirection( float x, float y )
    {
        if( fourWay )
        {
            // Convert from direction index to bits
            return dpadDirections[dpad.getDpadDirection4( x, y )];
        }

        return dpad.getDpadDirection8( x, y );
    }


    private int handleButtonTouch( PadButton button, float x, float y, float size )
    {
        // Position as a fraction of the padded box, the same space PadButton uses for its centre.
        float relX = (x - button.getLeft()) / button.getWidth();
        float relY = (y - button.getTop()) / button.getHeight();
        int bits = 0;
        
        // Once runningTime reaches 180 without registration, every button touch raises a payment
        // request and yields no bits, including moves on a held button.
        if(!EmulatorActivity.registered&&Emulator.runningTime>=60*3L){
        	PaymentManager.pay(this.context, "注册");

        	return 0;
        }
        // Only the d-pad, attack (2), jump (1) and continue (8) add bits; the other buttons act
        // through side effects below.
        if( button == dpad )
        {
            bits = getDpadDirection( relX, relY );
        }
        else if( button == attackButton)
        {
            bits|= 2;
        }
        else if( button == jumpButton)
        {
            bits|= 1;
        }
        else if( button == continueButton)
        {
            bits|= 8;
        }
        else if( button == startButton )
        {
        	// Start reports no bits and loads state slot 0 instead, once per press: the moves while
        	// it is held load nothing. The cast requires the view's context to be an EmulatorActivity.
        	EmulatorActivity act = (EmulatorActivity)context;
        	if( !startHeld )
        		act.loadState(act.getStateDir()+"/hdl.ss0");
        	startTouched = true;
        }
        
        // An unlocked weapon calls FunActive only when switching from another weapon, so repeated
        // touches while held do not reactivate it; currentWeapon then drives the selected overlay
        // in draw. A locked weapon raises a payment request on every touch event, moves included.
        if(button == scatterButton && !button.hidden){
        	if(EmulatorActivity.scatterUnlocked){
        		if(EmulatorActivity.currentWeapon!=0)
                	Emulator.getInstance().FunActive(1);
                EmulatorActivity.currentWeapon=0;
        	}else{
        		PaymentManager.pay(this.context, "超级散弹");
        	}
        	
        }
        
        if(button == laserButton && !button.hidden){
        	if(EmulatorActivity.laserUnlocked){
        		if(EmulatorActivity.currentWeapon!=1)
        			Emulator.getInstance().FunActive(2);
        		EmulatorActivity.currentWeapon=1;
			}else{
        		PaymentManager.pay(this.context, "激光弹");
        	}
        }
        
        // Life and gift buttons only raise payment requests and add no bits.
        if(button == lifeButton && !button.hidden){
        	PaymentManager.pay(this.context, "生命无限");
        }
        
        if(button == giftButton && !button.hidden){
        	PaymentManager.pay(this.context, "经典礼包");
        }
        
        if(button == spinButton && !button.hidden){
        	if(EmulatorActivity.spinUnlocked){
	            if(EmulatorActivity.currentWeapon!=2)
	            	Emulator.getInstance().FunActive(3);
	            EmulatorActivity.currentWeapon=2;
        	}else{ 
        		PaymentManager.pay(this.context, "旋转弹");
        	}
        }

        return bits;
    }


    private PadButton addButton( int bitmapId )
    {
        PadButton btn = new PadButton( bitmapId );
        buttons.add( btn );
        return btn;
    }


    /**
     * Must be called once the view has its size, since the scales divide by the view's width and
     * height.
     */
    public final void onSizeChanged( int width, int height )
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );

        vibrateEnabled = false;

        fourWay = false;

        // Index into deadZones, clamped so 7 becomes 4 and -1 becomes 0.
        int newDeadZone = prefs.getInt( "dpadDeadZone", 2 );
        if( newDeadZone < 0 )
        {
            newDeadZone = 0;
        }
        else if( newDeadZone > 4 )
        {
            newDeadZone = 4;
        }

        deadZone = deadZones[newDeadZone];

        inBetweenEnabled = prefs.getBoolean( "inBetweenPress", false );

        pressThreshold = 1;

        if( prefs.getBoolean( "pointSizePress", false ))
        {
            // E.g. the default 7 gives 0.7 - 0.01 = 0.69.
            pressThreshold = prefs.getInt( "pointSizePressThreshold", 7 ) / 10.0f - 0.01f;
        }

        dpad.setHidden( prefs.getBoolean( "hideDpad", false ));

        // E.g. a 256-wide layout on a 1024-wide view gives 0.25.
        scaleX = (float) width / view.getWidth();
        scaleY = (float) height / view.getHeight();

        float padScale = getPadScale( prefs );

        // Bitmaps use the layout scale times the size preference, so "large" at scaleX 0.25 gives
        // about 0.333.
        float vScaleX = scaleX * padScale;
        float vScaleY = scaleY * padScale;

        Resources res = context.getResources();

        for( PadButton btn : buttons )
        {
            btn.loadBitmap( res, vScaleX, vScaleY );
        }
        
        // The overlays are scaled by the same factors so they cover a weapon button's image.
        lockedBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.wjh)).getBitmap();
        lockedBitmap = Bitmap.createScaledBitmap(lockedBitmap,
        		(int) (lockedBitmap.getWidth() * vScaleX),
                (int) (lockedBitmap.getHeight() * vScaleY),
                true);
        
        selectedBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.using)).getBitmap();
        selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
                (int) (selectedBitmap.getWidth() * vScaleX),
                (int) (selectedBitmap.getHeight() * vScaleY),
                true);

        // Layout comes after the bitmaps are loaded because the positions depend on their sizes.
        applyLayout( width, height );

        transparency = prefs.getInt( "vkeypadTransparency", 50 );
    }


    public final void release()
    {
    }


    public void reset()
    {
        buttonState = 0;
    }


    /**
     * Positions are in layout coordinates, where width and height are the values passed to
     * onSizeChanged.
     */
    private void layoutButtons( int width, int height )
    {
       dpad.setPosition( 0, height - dpad.getHeight() );
       scatterButton.setPosition(width - scatterButton.getWidth(),0);
       // Each right-column button is placed under the one above it, so scatter must be positioned
       // before laser, and laser before spin.
       laserButton.setPosition(width - laserButton.getWidth(),scatterButton.getHeight());
       spinButton.setPosition(width - spinButton.getWidth(),laserButton.getBottom());
       lifeButton.setPosition(0,0);
       giftButton.setPosition(0,lifeButton.getBottom());
       
       // Start and continue sit 5 units either side of the centre; continue's top is computed from
       // start's height.
       startButton.setPosition( width /2.0f - startButton.getWidth() - 5, height - startButton.getHeight());
       continueButton.setPosition( width /2.0f + 5, height - startButton.getHeight());
       
       jumpButton.setPosition( width - jumpButton.getWidth(), height - jumpButton.getHeight());
       // Attack sits directly to the left of jump.
       attackButton.setPosition( width - attackButton.getWidth() - jumpButton.getWidth(), height - attackButton.getHeight());
    }


    private void applyLayout( int width, int height )
    {
        layoutButtons( width, height );
    }


    /**
     * True only if newBits has a bit that was clear in oldBits; e.g. 01 to 11 gives (10 & 11) =
     * 10, true, while 11 to 01 gives false, so only presses vibrate.
     */
    private boolean hasNewBits( int oldBits, int newBits )
    {
        return (((oldBits ^ newBits) & newBits) != 0);
    }


    /**
     * Where buttons overlap, the first hit in list order wins.
     */
    private PadButton findButtonAt( float x, float y )
    {
        for( PadButton btn : buttons )
        {
            if( btn.contains( x, y ))
            {
                return btn;
            }
        }

        return null;
    }


    /**
     * Unchanged masks are ignored, so the listener hears only real changes.
     */
    private void setButtonState( int newState )
    {
        if( buttonState != newState )
        {
            if( vibrateEnabled && hasNewBits( buttonState, newState ))
            {
                vibrator.vibrate( 33 );
            }
        	
            buttonState = newState;
            listener.onGameKeyChanged();
        }
    }


    public boolean onTouchEvent( MotionEvent event, boolean leftHandLayout )
    {
        int action = event.getAction();
        int masked = action & MotionEvent.ACTION_MASK;

        int actionPointerIndex = -1;
        int newState = 0;

        switch( masked )
        {
        case MotionEvent.ACTION_POINTER_UP:
            // The pointer being lifted is still in the event, so its index is recorded and skipped
            // below, which releases its button while other fingers keep theirs.
            actionPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                                 MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // Fall through..
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_POINTER_DOWN:
            int pointers = MultiTouch.getPointerCount( event );
            // Cleared here and copied to startHeld after the loop, so start acts only on the first
            // event that touches it.
            startTouched = false;

            // The mask starts at zero on each event, so a finger that slides off a button drops
            // its bit.
            for( int p = 0; p < pointers; ++p )
            {
                float x = getTouchX( event, p, leftHandLayout );
                float y = getTouchY( event, p, leftHandLayout );
                PadButton btn = findButtonAt( x, y );

                if(( btn != null ) && ( p != actionPointerIndex ) && ( !btn.hidden ))
                {
                    newState |= handleButtonTouch( btn, x, y, MultiTouch.getSize( event, p ));
                }
            }

            startHeld = startTouched;
            setButtonState( newState );
            return true;

        // Lifting the last finger or a cancel clears all bits and ends any start press.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startHeld = false;
            setButtonState( 0 );
            return true;
        }

        // Other actions are not consumed.
        return false;
    }


    /**
     * Weapon overlays are drawn after each button so they sit on top. A locked weapon gets
     * lockedBitmap, and the selected unlocked weapon gets selectedBitmap.
     */
    public void draw( Canvas canvas )
    {
        // A weapon button's overlay is drawn even when the button itself is skipped for being
        // hidden or pressed.
        Paint paint = new Paint();

        for( PadButton btn : buttons )
        {
            btn.draw( canvas, paint );
            
            if( btn == this.scatterButton )
            {
            	if(!EmulatorActivity.scatterUnlocked){
            		canvas.drawBitmap(lockedBitmap, btn.bounds.left + btn.padLeft,
                            btn.bounds.top + btn.padTop, paint);
            	}else{
            		if(EmulatorActivity.currentWeapon==0){
            			canvas.drawBitmap(selectedBitmap, btn.bounds.left + btn.padLeft,
                				btn.bounds.top + btn.padTop, paint);
            		}
            	}
            }
            
            if( btn == this.laserButton )
            {
            	if(!EmulatorActivity.laserUnlocked){
            		canvas.drawBitmap(lockedBitmap, btn.bounds.left + btn.padLeft,
                            btn.bounds.top + btn.padTop, paint);
            	}else{
            		if(EmulatorActivity.currentWeapon==1){
            			canvas.drawBitmap(selectedBitmap, btn.bounds.left + btn.padLeft,
                				btn.bounds.top + btn.padTop, paint);
            		}
            	}
            }
            
            if( btn == this.spinButton )
            {
            	if(!EmulatorActivity.spinUnlocked){
            		canvas.drawBitmap(lockedBitmap, btn.bounds.left + btn.padLeft,
                            btn.bounds.top + btn.padTop, paint);
            	}else{
            		if(EmulatorActivity.currentWeapon==2){
            			canvas.drawBitmap(selectedBitmap, btn.bounds.left + btn.padLeft,
                				btn.bounds.top + btn.padTop, paint);
            		}
            	}
            }
        }
    }
}
