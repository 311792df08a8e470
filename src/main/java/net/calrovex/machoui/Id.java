/*
 * Declares no fields and no methods; only its implicit public constructor exists.
 */
package net.calrovex.machoui;

public final class Id {
}
