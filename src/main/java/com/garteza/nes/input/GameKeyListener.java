package com.garteza.nes.input;

/**
 * Hears every change of the key bits of the pad, the keys or the tilt sensor.
 */
public interface GameKeyListener
{
    void onGameKeyChanged();
}
