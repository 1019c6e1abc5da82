/*
 * Stand-in for the handwriting engine API (not the real engine): receives a recognizer's events.
 */
package com.evtatec.im;

public class EventListener {
    public void onRecognitionProgress(int stepIndex, int stepCount) {
    }

    public void onRecognitionEnd() {
    }
}
