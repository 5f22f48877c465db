package com.meltara.processor;

/**
 * Overscroll animations past the top or bottom edge, each given a target offset and duration.
 */
public interface IAnimOverScroll {
    /**
     * Will be called when scroll top overScroll.
     *
     * @param finalOffset The overScroll offset.
     * @param duration    Animation duration time.
     */
    void animOverScrollTop(float finalOffset, int duration);

    /**
     * Will be called when scroll bottom overScroll.
     *
     * @param finalOffset The overScroll offset.
     * @param duration    Animation duration time.
     */
    void animOverScrollBottom(float finalOffset, int duration);
}
