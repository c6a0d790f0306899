/*
 * Adds nothing to CircularRevealBase and only gives that class a name in this package.
 */
package app.base;

import app.circularreveal.CircularRevealBase;

public class CompatBase extends CircularRevealBase {
}
