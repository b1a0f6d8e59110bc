/*
 * Stand-in for GalleryFinal's PauseOnScrollListener (cn.finalteam.galleryfinal): pauses image loads
 * while the picker's list scrolls; the activity is the one GalleryFinal was set up for.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;

/**
 * Nothing here calls pause or resume, unlike the library's scrolling listener.
 */
public abstract class PauseOnScrollListener {
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private Activity activity;

	public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
	}

	public Activity getActivity() {
		return activity;
	}

	void setActivity(Activity activity) {
		this.activity = activity;
	}

	public abstract void resume();

	public abstract void pause();
}
