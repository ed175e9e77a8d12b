package com.qualelio.vrpdlplayer.modules.main;

/**
 * Bus event. Posted after a login succeeded, so open lists reload with the user's state.
 */
public class LoginSuccessEvent {
}
