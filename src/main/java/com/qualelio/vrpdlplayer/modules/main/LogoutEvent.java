package com.qualelio.vrpdlplayer.modules.main;

/**
 * Bus event. Posted after the user logged out, so open lists drop the user's state.
 */
public class LogoutEvent {
}
