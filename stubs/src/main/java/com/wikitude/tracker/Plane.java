package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's plane: a surface the instant tracker found; the callers read
 * nothing from it.
 */
public class Plane {
}
