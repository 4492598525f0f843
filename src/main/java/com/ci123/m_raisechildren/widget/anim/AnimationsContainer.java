/*
 * getInstance creates the shared instance on its first call. Each createSplashAnim call then
 * builds a separate animation bound to the given ImageView, taking its frames and rate from
 * AnimationsContainer2's shared instance.
 */
package com.ci123.m_raisechildren.widget.anim;

import android.widget.ImageView;

/**
 * Singleton that hands out the loading animation: AnimationsContainer2's splash frames played on
 * an ImageView.
 */
public class AnimationsContainer {

    private static AnimationsContainer mInstance;

    private AnimationsContainer() {
    }

    public static AnimationsContainer getInstance() {
        if (mInstance == null)
            mInstance = new AnimationsContainer();
        return mInstance;
    }

    public FramesSequenceAnimation createSplashAnim(ImageView imageView) {
        return new FramesSequenceAnimation(AnimationsContainer2.getInstance(), imageView);
    }

    public static class FramesSequenceAnimation extends AnimationsContainer2.FramesSequenceAnimation2 {
        FramesSequenceAnimation(AnimationsContainer2 container, ImageView imageView) {
            // The qualified super call is required because FramesSequenceAnimation2 is an inner
            // class of AnimationsContainer2, so its constructor needs an enclosing instance.
            container.super(imageView, container.mSplashAnimFrames, container.FPS);
        }
    }
}
