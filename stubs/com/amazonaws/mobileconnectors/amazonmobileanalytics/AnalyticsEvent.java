/*
 * Stand-in for Amazon Mobile Analytics' AnalyticsEvent: an event type with string attributes and
 * numeric metrics.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String eventType;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Double> metrics = new HashMap<>();

    AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public Map<String, String> getAllAttributes() {
        return new HashMap<>(attributes);
    }

    /**
     * Always empty here, since this stub lacks the SDK's addMetric.
     */
    public Map<String, Double> getAllMetrics() {
        return new HashMap<>(metrics);
    }
}
