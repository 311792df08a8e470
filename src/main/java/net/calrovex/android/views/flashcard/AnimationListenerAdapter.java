/*
 * Implements every AnimationListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs, such as onAnimationEnd.
 */
package net.calrovex.android.views.flashcard;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
