// Stand-in for the AppLovin SDK's message (not served on Maven Central). Java, as the SDK is, so that
// Kotlin callers see its data as a platform type that may be null.
package com.applovin.communicator;

import android.os.Bundle;

public class AppLovinCommunicatorMessage {
    private final Bundle messageData;
    private final String topic;

    public AppLovinCommunicatorMessage(Bundle messageData, String topic) {
        this.messageData = messageData;
        this.topic = topic;
    }

    public Bundle getMessageData() { return messageData; }

    public String getTopic() { return topic; }
}
