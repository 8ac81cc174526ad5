/*
 * Defines the event name string for a paused screen.
 */
package at.sydevia.konicaminolta.domain.analytics;

public final class AnalyticsEvent {
    public static final String SCREEN_PAUSED = "screen_paused";
}
