/*
 * Stand-in for the NES core, which is native in the shipped game and is not rebuilt here. It reads
 * the ROM and save state files it is given, keeps the key bits and the active functions, and counts
 * play time from the frames it runs; it draws nothing and makes no sound.
 */
package com.garteza;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Emulator
{
    // Whole seconds of play: one more for every 60 frames.
    public static long runningTime;
    private static Emulator instance;

    public byte[] rom, state;
    public int keyStates;
    // 0 infinite lives, 1 spread, 2 laser, 3 spin.
    public final boolean[] activeFunctions = new boolean[ 4 ];
    private int frames;


    public Emulator()
    {
        instance = this;
    }


    public static Emulator getInstance()
    {
        return instance;
    }


    private static byte[] read( String path )
    {
        try
        {
            return Files.readAllBytes( Paths.get( path ));
        }
        catch( IOException e )
        {
            return null;
        }
    }


    public boolean loadROM( String path )
    {
        rom = read( path );
        return rom != null;
    }


    public boolean loadState( String path )
    {
        state = read( path );
        return state != null;
    }


    public void setKeyStates( int keys )
    {
        keyStates = keys;
    }


    public void FunActive( int function )
    {
        activeFunctions[function] = true;
    }


    public void emulateFrame()
    {
        if( ++frames % 60 == 0 )
        {
            runningTime++;
        }
    }
}
