/*
 * Stand-in for the handwriting engine API (not the real engine): the input method's engine
 * handle, holding the lower-level engine that APIBridge hands out.
 */
package com.evtatec.im;

public class Engine {
    private final com.evtatec.engine.Engine mEngine = new com.evtatec.engine.Engine();

    com.evtatec.engine.Engine getEngine() {
        return mEngine;
    }
}
