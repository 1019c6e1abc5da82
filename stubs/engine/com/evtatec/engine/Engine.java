/*
 * Stand-in for the handwriting engine API (not the real engine): the lower-level engine object.
 */
package com.evtatec.engine;

public class Engine {
    public void dispose() {
    }
}
