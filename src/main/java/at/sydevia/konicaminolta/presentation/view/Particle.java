/*
 * Holds one fading dot for ViewParticles. Its position, radius and colour are random within the
 * view minus a 200-pixel margin, its alpha drops on each update, and reset starts it over.
 */
package at.sydevia.konicaminolta.presentation.view;

import android.graphics.Color;

class Particle {

    private static final int PADDING = 200;
    private int mDA, mColor, mRadius, mMaxW, mMaxH, mMaxR, mMinR;
    private int mBaseColorR, mBaseColorG, mBaseColorB;
    int mAlpha, mX, mY, mInitX, mInitY, mChangeX, mChangeY;

    Particle(int width, int height) {
        mMaxW = width - PADDING * 2;
        mMaxH = height - PADDING * 2;
        mMaxR = 12;
        mMinR = 4;

        // Each particle picks one of two base colours with equal chance and keeps it for its whole
        // lifetime.
        if (Math.random() > .5) {
            mBaseColorR = 0;
            mBaseColorG = 158;
            mBaseColorB = 183;
        } else {
            mBaseColorR = 123;
            mBaseColorG = 231;
            mBaseColorB = 247;
        }

        reset();
    }

    void reset() {
        // Alpha
        mAlpha = 255;
        // The fade step per update is 2 to 9, so alpha falls from 255 to zero in about 29 to 128
        // updates.
        mDA = (int) (8 * Math.random()) + 2;
        // Position
        mX = (int) (mMaxW * Math.random()) + PADDING;
        mY = (int) (mMaxH * Math.random()) + PADDING;
        mInitX = mX;
        mInitY = mY;
        // This is the offset from the start point to the view centre. With width 1000 and mX 300
        // it is 500 - 300 = 200.
        mChangeX = (mMaxW + PADDING * 2) / 2 - mInitX;
        mChangeY = (mMaxH + PADDING * 2) / 2 - mInitY;
        // Color
        mColor = Color.argb(mAlpha, mBaseColorR, mBaseColorG, mBaseColorB);
        // Radius
        mRadius = (int)(mMaxR * Math.random()) + mMinR;
    }

    void update() {
        // Color; alpha keeps falling below zero so the particle stays hidden until it is reset
        mAlpha = mAlpha - mDA;
        mColor = Color.argb(mAlpha < 0 ? 0 : mAlpha, mBaseColorR, mBaseColorG, mBaseColorB);
    }

    public int getRadius() {
        return mRadius;
    }

    public int getColor() {
        return mColor;
    }
}
