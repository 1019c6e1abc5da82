/*
 * Stand-in for the handwriting engine API (not the real engine). It recognizes nothing: it keeps
 * the points of the strokes it is given, and run hands whoever listens the result that its driver
 * loaded with setResult.
 */
package com.evtatec.im;

import java.util.ArrayList;
import java.util.List;

public class Recognizer {
    private final Engine mEngine;
    private final List<float[]> mPoints = new ArrayList<float[]>();
    private EventListener mListener;
    private Result mResult;

    public Recognizer(Engine engine) {
        mEngine = engine;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /** Reads the stroke's points (x, y pairs) at once, as the stroke may be reused afterwards. */
    public void addStroke(IStroke stroke) {
        float[] points = new float[stroke.getPointCount() * 2];
        for (int i = 0; i < stroke.getPointCount(); i++) {
            points[2 * i] = stroke.getX(i);
            points[2 * i + 1] = stroke.getY(i);
        }
        mPoints.add(points);
    }

    public int getStrokeCount() {
        return mPoints.size();
    }

    public void setResult(Result result) {
        mResult = result;
    }

    public void run() {
        mListener.onRecognitionProgress(1, 1);
        mListener.onRecognitionEnd();
    }

    public Result getResult(boolean wantSegmentation, boolean wantCandidates) {
        return mResult;
    }
}
