/*
 * Empty abstract base class with no members or behavior.
 */
package com.qualelio.vrpdlplayer.modules.main.httpserver.config;

public abstract class ServerBase {
}
