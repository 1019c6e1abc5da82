/*
 * Stand-in for the handwriting engine API (not the real engine): a stroke as the recognizer reads
 * it, point by point.
 */
package com.evtatec.im;

public interface IStroke {
    int getPointCount();

    float getX(int pointIndex);

    float getY(int pointIndex);
}
