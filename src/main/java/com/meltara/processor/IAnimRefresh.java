/*
 * Declares the head and bottom animations: follow a finger move, animate to refresh or load,
 * animate back, or hide by velocity.
 */
package com.meltara.processor;

public interface IAnimRefresh {

    void scrollHeadByMove(float moveY);

    void scrollBottomByMove(float moveY);

    void animHeadToRefresh();

    void animBottomToLoad();

    void animHeadBack(boolean isFinishRefresh);

    void animBottomBack(boolean isFinishRefresh);

    void animHeadHideByVy(int vy);

    void animBottomHideByVy(int vy);
}
