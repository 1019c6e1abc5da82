/*
 * Stand-in for the device's permission helper library (not the real one): chooses the look of the
 * helper's dialogs; this stand-in has only the default look.
 */
package com.lge.app.permission;

public class DefaultUiProvider {
}
