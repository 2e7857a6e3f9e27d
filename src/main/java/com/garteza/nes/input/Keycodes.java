/*
 * Empty marker interface that VirtualPad and TiltSensorListener implement; it declares nothing.
 */
package com.garteza.nes.input;

public interface Keycodes
{
}
