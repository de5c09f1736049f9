package com.daltedex.usage;

import com.daltedex.base.tplog.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps usage records (a document, a path and its values) until they are sent. There is no
 * collection server here, so sending writes them to the log and keeps them as sent.
 */
public class UsageRecorder {
    private static final String TAG = "UsageRecorder";

    public static class Record {
        public final String doc;
        public final String path;
        public final Map<String, Object> values;
        public boolean sent;

        Record(String doc, String path, Map<String, Object> values) {
            this.doc = doc;
            this.path = path;
            this.values = values == null ? new HashMap<>() : new HashMap<>(values);
        }
    }

    private static AbsUsageAssist sAssist;
    private static final List<Record> sRecords = new ArrayList<>();

    public static void initialize(AbsUsageAssist assist) {
        sAssist = assist;
    }

    public static synchronized void record(String doc, String path, Map<String, Object> values) {
        sRecords.add(new Record(doc, path, values));
    }

    /** Sends the records not sent yet; a real-time send is one that the caller wants at once. */
    public static synchronized void send(boolean realTime) {
        for (Record record : sRecords) {
            if (!record.sent) {
                TLog.i(TAG, "send(%b) %s %s %s", realTime, record.doc, record.path, record.values);
                record.sent = true;
            }
        }
    }

    /** Every record kept, sent or not, oldest first. */
    public static synchronized List<Record> getRecords() {
        return new ArrayList<>(sRecords);
    }
}
