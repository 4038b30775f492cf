package com.dj.drawbill.base;

/**
 * Lifecycle of a presenter: start() when its screen is set up (the presenters register on EventBus
 * there), stop() when the screen goes away.
 */
public interface IBasePresenter {
    void start();

    void stop();
}
