/*
 * GalleryFinal calls pause and resume as its grid starts and stops scrolling, depending on the two
 * flags passed to the superclass. This class forwards those calls to Glide's requests for the
 * activity the listener holds.
 */
package com.dalreno.wubo.gallery;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * Pauses and resumes Glide's loads while the gallery's list scrolls.
 */
public class GlidePauseOnScrollListener extends PauseOnScrollListener {

    public GlidePauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void pause() {
        Glide.with(getActivity()).pauseRequests();
    }
}
