/*
 * Builds one log record as a single tab-separated line: create fixes the level, topic and event,
 * append adds key/value fields in call order, and toString renders the result. Each enum is
 * written by its getName text, not its constant name.
 */
package com.dratavan.xchat_android_core.statistic;

import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes log records: a level, a topic and an event, then fields appended in order.
 */
public class LogFactory {

    public static LogBuilder create(LogProtocol.LogLevel level, LogProtocol.Topic topic, LogProtocol.Event event) {
        return new LogBuilder(level, topic, event);
    }

    public static class LogBuilder {
        private final LogProtocol.LogLevel level;
        private final LogProtocol.Topic topic;
        private final LogProtocol.Event event;
        /**
         * Insertion order is the output order; appending a key again replaces its value but keeps
         * the key's first position.
         */
        private final Map<String, String> fields = new LinkedHashMap<>();

        /**
         * Package-private, so code outside this package gets a builder only through create.
         */
        LogBuilder(LogProtocol.LogLevel level, LogProtocol.Topic topic, LogProtocol.Event event) {
            this.level = level;
            this.topic = topic;
            this.event = event;
        }

        public LogBuilder append(String key, String value) {
            fields.put(key, value);
            return this;
        }

        /**
         * One line: level, topic, event, then key=value for each field.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // For example, LEVEL_ERROR, TOPIC_IM_LOG and EVENT_IM_KICKED with append("error", "x")
            // give "error\tim_log\tim_kicked\terror=x"; a null value prints as "null".
            sb.append(level.getName()).append('\t').append(topic.getName()).append('\t').append(event.getName());
            for (Map.Entry<String, String> field : fields.entrySet()) {
                sb.append('\t').append(field.getKey()).append('=').append(field.getValue());
            }
            return sb.toString();
        }
    }
}
