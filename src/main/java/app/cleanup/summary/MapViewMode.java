/*
 * Chooses whether a map page shows event balloons or an animated trace.
 */
package app.cleanup.summary;

public enum MapViewMode {
    DUST,
    TRACE
}
