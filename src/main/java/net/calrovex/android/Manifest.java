/*
 * Declares an empty final class with no members.
 */
package net.calrovex.android;

public final class Manifest {
}
