/*
 * Fades a view's alpha from its current value to fully opaque or fully transparent over the given
 * duration, optionally running a callback when the animation stops.
 */
package renrorio.pngmagic.misc;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class Animations {

	public static void fade(final View view, boolean in, int duration, Runnable onFinish) {
		ValueAnimator alphaAnim;
		// The animation starts from the view's current alpha, so a half-faded view continues
		// smoothly instead of jumping.
		if (in)
			alphaAnim = ValueAnimator.ofFloat(view.getAlpha(), 1).setDuration(duration);
		else
			alphaAnim = ValueAnimator.ofFloat(view.getAlpha(), 0).setDuration(duration);

		alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setAlpha((Float) animation.getAnimatedValue());
			}
		});
		if (onFinish != null) {
			alphaAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					onFinish.run();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// Cancelling also runs the callback, so onFinish fires whether or not the fade
					// completes.
					onFinish.run();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
		alphaAnim.start();
	}

}
