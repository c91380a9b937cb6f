/*
 * Grows a box from 20x20 in steps of 30 up to its maximum while state is 1. After reset the
 * maximum is 120x48. It then holds in state 2 for holdFrames calls, collapses to zero and stops in
 * state 3. advance does one step per call and then sets the paint colors for the outer and inner
 * fills. reset leaves state at 0, where advance only clamps maxWidth, so state must be set to 1 to
 * start growth.
 */
package app.game;

import app.game2.Renderer;

public final class ProgressBar {
    public int fillWidth;
    public int fillHeight;
    public int stepSize;
    public int maxWidth;
    public int maxHeight;
    public int holdFrames;
    public int colorA;
    public int colorB;
    public int state;
    public int frameCount;

    public ProgressBar() {
        reset();
    }

    public final void reset() {
        this.fillWidth = 20;
        this.stepSize = 30;
        this.fillHeight = 20;
        this.maxWidth = 120;
        this.maxHeight = 48;
        this.holdFrames = 30;
        this.state = 0;
        this.colorA = 16777215;
        this.colorB = 0;
    }

    public final void advance(SpriteCache spriteCache) {
        if (this.state == 3) {
            return;
        }
        int width = this.maxWidth;
        int deviceWidth = Renderer.deviceWidth;
        // Keeps the target width within the screen, so the box never grows wider than the device.
        if (width > deviceWidth) {
            this.maxWidth = deviceWidth;
        }
        int state = this.state;
        if (state == 1) {
            int fillWidth = this.fillWidth;
            int maxWidth = this.maxWidth;
            if (fillWidth < maxWidth) {
                int step = this.stepSize;
                this.fillWidth = fillWidth + step;
                // Snaps to the limit as soon as another step would overshoot, so the exact maximum
                // is always reached. With step 30 and max 120, width goes 20, 50, 80, 120.
                if (this.fillWidth + step > maxWidth) {
                    this.fillWidth = maxWidth;
                }
            }
            int fillHeight = this.fillHeight;
            int maxHeight = this.maxHeight;
            if (fillHeight < maxHeight) {
                int step = this.stepSize;
                this.fillHeight = fillHeight + step;
                // Uses the same snap as the width: with a maximum of 48, height goes from 20 to
                // 50, then snaps to 48 on the first call. Full size is therefore reached with the
                // width, after three calls.
                if (this.fillHeight + step > maxHeight) {
                    this.fillHeight = maxHeight;
                }
            }
            // Both dimensions must be at their maximum. frameCount restarts so the hold is counted
            // from zero.
            if (this.fillWidth == maxWidth && this.fillHeight == maxHeight) {
                this.frameCount = 0;
                this.state = 2;
            }
        } else if (state == 2) {
            int holdFrames = this.holdFrames;
            // With holdFrames 30, the 30th call in state 2 collapses the box. A negative
            // holdFrames keeps it in state 2 indefinitely.
            if (holdFrames >= 0) {
                int frameCount = this.frameCount + 1;
                this.frameCount = frameCount;
                if (frameCount == holdFrames) {
                    this.fillWidth = 0;
                    this.fillHeight = 0;
                    this.state = 3;
                    // Returns before the color section, so the collapsing call sets no paint
                    // color.
                    return;
                }
            }
        }
        int currentState = this.state;
        if (currentState == 1 || currentState == 2) {
            int fillWidth = this.fillWidth;
            int fillHeight = this.fillHeight;
            int colorA = this.colorA;
            int clippedWidth = Math.min(fillWidth, Renderer.deviceWidth);
            int clippedHeight = Math.min(fillHeight, Renderer.deviceHeight);
            if (clippedWidth > 0 && clippedHeight > 0) {
                // ORs in full opacity (0xFF000000) over the low 24 bits. After reset, colorA
                // becomes opaque white and colorB opaque black. A color is set only when the
                // clipped size is positive.
                Renderer.drawPaint.setColor(-16777216 | (colorA & 16777215));
            }
            int innerWidth = this.fillWidth;
            int innerHeight = this.fillHeight;
            int colorB = this.colorB;
            int clippedInnerWidth = Math.min(innerWidth, Renderer.deviceWidth);
            int clippedInnerHeight = Math.min(innerHeight, Renderer.deviceHeight);
            if (clippedInnerWidth > 0 && clippedInnerHeight > 0) {
                Renderer.drawPaint.setColor(-16777216 | (colorB & 16777215));
            }
        }
    }
}
