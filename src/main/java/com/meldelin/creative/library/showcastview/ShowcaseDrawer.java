/*
 * Declares how a showcase is painted: drawn into an offscreen bitmap at a position and scale,
 * erased, copied onto a canvas, and measured.
 */
package com.meldelin.creative.library.showcastview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

interface ShowcaseDrawer {

    void setShowcaseColour(int color);

    void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier);

    void setBackgroundColour(int color);

    void erase(Bitmap bitmapBuffer);

    void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer);

    float getBlockedRadius();

    int getShowcaseWidth();

    int getShowcaseHeight();

}
