/*
 * Listener for sign-in changes; the event carries no data, so receivers re-read the state
 * themselves.
 */
package com.dramerex.lib_coremodel.events;

/**
 * Told on RxBus when the user signs in or out.
 */
public interface LoginStateChangeListener {

    void onLoginStateChange(LoginStateEvent event);

    class LoginStateEvent {
    }
}
