/*
 * Declares a contract of two no-argument calls, subscribe and unsubscribe, that return nothing.
 */
package com.dj.health.base;

public interface IBasePresenter {

    void subscribe();

    void unsubscribe();
}
