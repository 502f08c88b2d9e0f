// Stand-in for the connection-watching library ConnectionBuddy, which no registry here serves:
// the configuration holds the application context that ConnectionBuddy is initialised with.
package com.zplesac.connectionbuddy;

import android.content.Context;

public class ConnectionBuddyConfiguration {
    final Context context;

    ConnectionBuddyConfiguration(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public ConnectionBuddyConfiguration build() {
            return new ConnectionBuddyConfiguration(context);
        }
    }
}
