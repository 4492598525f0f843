/*
 * Callback run once a frame loop notices it was stopped or lost its view.
 */
package com.ci123.m_raisechildren.widget.anim;

public interface OnAnimationStoppedListener
{
	void AnimationStopped();
}
