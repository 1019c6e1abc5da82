/*
 * Stand-in for the device's usage-log service (not the real one): the events the app reports.
 */
package com.lge.ime.log;

public enum LDBLogEvent {
    EVENT_HW_DELETE
}
