package app.assetpack;

/**
 * One pack session: its session id and the state of its pack.
 */
public final class PackSession {
    public final int sessionId;
    public final Pack pack;

    public PackSession(int sessionId, Pack pack) {
        this.sessionId = sessionId;
        this.pack = pack;
    }

    /**
     * A pack in a session: its name and its status.
     */
    public static final class Pack {
        public final String name;
        /**
         * Mutable, unlike the name and session id. PackStatusRules tells which changes are
         * refused.
         */
        public int status;

        public Pack(String name, int status) {
            this.name = name;
            this.status = status;
        }
    }
}
