package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's instant tracker settings; the callers pass none (null), so it
 * holds nothing.
 */
public class InstantTrackerConfiguration {
}
