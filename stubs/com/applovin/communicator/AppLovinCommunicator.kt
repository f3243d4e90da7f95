// Stand-in for the AppLovin SDK's communicator (not served on Maven Central): one per process,
// delivering each published message to the current subscribers of its topic.
package com.applovin.communicator

import android.content.Context

class AppLovinCommunicator private constructor() {
    private val subscribers = HashMap<String, MutableSet<AppLovinCommunicatorSubscriber>>()

    fun subscribe(subscriber: AppLovinCommunicatorSubscriber, topic: String) {
        subscribers.getOrPut(topic) { LinkedHashSet() }.add(subscriber)
    }

    fun unsubscribe(subscriber: AppLovinCommunicatorSubscriber, topic: String) {
        subscribers[topic]?.remove(subscriber)
    }

    fun publish(message: AppLovinCommunicatorMessage) {
        subscribers[message.topic]?.toList()?.forEach { it.onMessageReceived(message) }
    }

    companion object {
        private val instance = AppLovinCommunicator()

        @JvmStatic
        fun getInstance(context: Context): AppLovinCommunicator = instance
    }
}

interface AppLovinCommunicatorSubscriber {
    fun getCommunicatorId(): String
    fun onMessageReceived(message: AppLovinCommunicatorMessage)
}
