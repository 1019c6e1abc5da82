/*
 * Collects one stroke's touch points as integer coordinates and exposes them through IStroke for
 * the recognizer to read. startStroke discards the previous stroke's points, so each new stroke
 * must begin with it before addPoint.
 */
package com.lge.ime.solution.handwriting;

import android.graphics.Point;

import com.evtatec.im.IStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the points of one stroke and passes them to the recognizer.
 */

public class StrokeHolder implements IStroke {


    private final List mPoints = new ArrayList();

    void startStroke(int x, int y) {
        mPoints.clear();
        addPoint(x, y);
    }

    void addPoint(int x, int y) {
        mPoints.add(new Point(x, y));
    }

    @Override
    public int getPointCount() {
        return mPoints.size();
    }

    @Override
    public float getX(int pointIndex) {
        // pointIndex must be below getPointCount(); a larger index throws from the list.
        Point point = (Point)mPoints.get(pointIndex);
        return null != point ? point.x : 0;
    }

    @Override
    public float getY(int pointIndex) {
        Point point = (Point)mPoints.get(pointIndex);
        return null != point ? point.y : 0;
    }
}
