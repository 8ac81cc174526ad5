package com.google.android.gms.vision;

import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/**
 * Stand-in for Play services Vision's frame: one camera preview image handed to a detector. It
 * takes the preview's YUV data (NV21 or YV12, whose first width x height bytes are the grey
 * levels).
 */
public class Frame {

    private ByteBuffer mImageData;
    private int mWidth;
    private int mHeight;

    private Frame() {
    }

    /**
     * The grey level of each pixel, row by row.
     */
    public ByteBuffer getGrayscaleImageData() {
        return mImageData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public static class Builder {
        private final Frame mFrame = new Frame();

        /**
         * @throws IllegalArgumentException for a format other than NV21 or YV12
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (format != ImageFormat.NV21 && format != ImageFormat.YV12) {
                throw new IllegalArgumentException("Unsupported image format " + format);
            }
            mFrame.mImageData = data;
            mFrame.mWidth = width;
            mFrame.mHeight = height;
            return this;
        }

        public Frame build() {
            return mFrame;
        }
    }
}
