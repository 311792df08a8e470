/*
 * Reports that a tutorial page's Next button was pressed.
 */
package net.calrovex.android.views.tutorial;

public interface TutorialAnimationFragmentCallBack {
    void onAnimationEnd();
}
