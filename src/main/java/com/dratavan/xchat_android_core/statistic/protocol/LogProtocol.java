/*
 * Fixed vocabularies for a log record: each constant carries the lowercase text that getName
 * returns, and LogFactory writes that text, not the constant's name, into the record line.
 */
package com.dratavan.xchat_android_core.statistic.protocol;

/**
 * The parts of a log record: its level, its topic, its event and the common keys of its fields.
 */
public class LogProtocol {

    /**
     * First column of a record line; only two levels exist.
     */
    public enum LogLevel {
        LEVEL_VERBOSE("verbose"),
        LEVEL_ERROR("error");

        private final String name;

        LogLevel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Second column of a record line.
     */
    public enum Topic {
        TOPIC_IM_LOG("im_log"),
        TOPIC_AUDIO_LOG("audio_log"),
        TOPIC_BUSINESS_LOG("business_log");

        private final String name;

        Topic(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Third column of a record line, after the topic.
     */
    public enum Event {
        EVENT_IM_CHANNEL("im_channel"),
        EVENT_IM_KICKED("im_kicked"),
        EVENT_AUDIO_CHANNEL("audio_channel"),
        EVENT_ROOM_GET("room_get");

        private final String name;

        Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Its text "error" matches LEVEL_ERROR's, so a line can hold "error" both as its level and as
     * a field key; the column position tells them apart.
     */
    public enum CommonKey {
        KEY_ERROR("error");

        private final String name;

        CommonKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
