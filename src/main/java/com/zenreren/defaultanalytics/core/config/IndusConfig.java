/*
 * Builds one settings object per service, each from its own section of a JSON object and reading
 * only the keys it needs.
 */
package com.zenreren.defaultanalytics.core.config;

import org.json.JSONObject;

/**
 * The warranty services' settings, read from the config JSON: an "ama" section (Amazon Mobile
 * Analytics) and a "kinesis" section. A missing section or value leaves that service disabled.
 */
public class IndusConfig {
    public final Ama ama;
    public final Kinesis kinesis;

    /**
     * The config object itself must be non-null; only its sections may be absent.
     */
    public IndusConfig(JSONObject config) {
        this.ama = new Ama(config.optJSONObject("ama"));
        this.kinesis = new Kinesis(config.optJSONObject("kinesis"));
    }

    public static class Ama {
        public final boolean enabled;
        public final String appId;
        public final String cognitoId;

        Ama(JSONObject section) {
            // optBoolean gives false when the key is absent, so enabled is true only with both the
            // section and a true value.
            this.enabled = section != null && section.optBoolean("enabled");
            // The null fallback keeps a missing key as null.
            this.appId = section != null ? section.optString("appId", null) : null;
            this.cognitoId = section != null ? section.optString("cognitoId", null) : null;
        }
    }

    public static class Kinesis {
        public final boolean enabled;

        Kinesis(JSONObject section) {
            this.enabled = section != null && section.optBoolean("enabled");
        }
    }
}
