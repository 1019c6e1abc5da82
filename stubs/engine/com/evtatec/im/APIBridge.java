/*
 * Stand-in for the handwriting engine API (not the real engine): reaches the lower-level engine
 * and text result behind the input-method API's objects.
 */
package com.evtatec.im;

import com.evtatec.text.RecognitionResult;

public final class APIBridge {
    private APIBridge() {
    }

    public static com.evtatec.engine.Engine getMyScriptEngine(Engine engine) {
        return engine.getEngine();
    }

    public static RecognitionResult getMyScriptTextResult(com.evtatec.engine.Engine engine, Result result) {
        return result.getTextResult();
    }
}
