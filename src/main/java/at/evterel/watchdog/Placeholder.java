/*
 * Declares an empty final class with no fields or methods.
 */
package at.evterel.watchdog;

public final class Placeholder {
}
