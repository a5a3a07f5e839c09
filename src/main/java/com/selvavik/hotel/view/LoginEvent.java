/*
 * Carries the login state; phone login posts it with true on success.
 */
package com.selvavik.hotel.view;

public class LoginEvent {
    public LoginEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean loggedIn;
}
