// Stand-in for the connection-watching library ConnectionBuddy, which no registry here serves:
// the app only initialises it, so it keeps the configuration it is given.
package com.zplesac.connectionbuddy;

public class ConnectionBuddy {
    private static final ConnectionBuddy instance = new ConnectionBuddy();
    private ConnectionBuddyConfiguration configuration;

    public static ConnectionBuddy getInstance() {
        return instance;
    }

    public void init(ConnectionBuddyConfiguration configuration) {
        this.configuration = configuration;
    }
}
