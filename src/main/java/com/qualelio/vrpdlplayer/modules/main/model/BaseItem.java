/*
 * Empty model class with no fields or methods.
 */
package com.qualelio.vrpdlplayer.modules.main.model;

public class BaseItem {
}
