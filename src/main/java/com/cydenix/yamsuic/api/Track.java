package com.cydenix.yamsuic.api;

/**
 * One track as the API lists it; artist is the artists' names joined with ", " and coverUri is
 * the API's "host/path/%%" form, or null when the track has no cover.
 */
public record Track(String id, String title, String artist, int durationMs, String coverUri) {
}
