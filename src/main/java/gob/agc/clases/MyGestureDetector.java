/*
 * Classifies a horizontal swipe from a pair of touch events. ACTION_DOWN records the starting x,
 * and the next ACTION_UP compares its own x against it, so both events must pass through esAvanzar
 * in that order.
 */
package gob.agc.clases;

import android.view.MotionEvent;

public class MyGestureDetector {
	/**
	 * Static, so one start position serves every caller in the process; an UP with no earlier DOWN
	 * compares against the last recorded x, or 0.
	 */
	private static double lastX;

	public static int esAvanzar(MotionEvent event) {
		int avanzar=-1;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastX = event.getX();
				break;
			}
			case MotionEvent.ACTION_UP: {
				float currentX = event.getX();
				int swipeMinDistance=50;

				// swipe to the right gives 0, swipe to the left gives 1
				if (lastX + swipeMinDistance < currentX) {
					avanzar = 0;
				} else if (lastX - swipeMinDistance > currentX) {
					avanzar = 1;
				}

				break;
			}
		}
		return avanzar;
	}
}
