// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging; its artifacts
// need Google Play services artifacts no reachable registry serves): a message as the messaging
// service hands it to FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** The sender. */
    public String getFrom() {
        return from;
    }

    /** The key/value payload (e.g. messageType, title, message). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /**
     * Keeps only the body; the Firebase Notification also gives the title, icon, sound, tag and
     * click action.
     */
    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
