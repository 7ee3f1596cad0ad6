// Stand-in for the Answers analytics service's event, which no registry serves: it holds nothing.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }
}
