// Stand-in for the Airship push SDK (com.urbanairship), which the registry does not serve. It never
// takes off here (no push service), so isFlying() is false and the channel has no id.
package com.urbanairship;

public class UAirship {
    private static final UAirship INSTANCE = new UAirship();
    private final Channel channel = new Channel();

    public static boolean isFlying() {
        return false;
    }

    public static UAirship shared() {
        return INSTANCE;
    }

    public Channel getChannel() {
        return channel;
    }

    public static class Channel {
        public String getId() {
            return null;
        }
    }
}
