/*
 * Log levels; ConsentManager defaults to ERROR, which ErrorListener compares against.
 */
package app.consent;

public enum LogLevel {
    ERROR,
    DEBUG,
    INFO,
    TRACE,
}
