package app.assetpack;

/**
 * One pack session: its session id (a) and the state of its pack (c).
 */
public final class w0_2 {
    public final int a;
    public final Pack c;

    public w0_2(int a, Pack c) {
        this.a = a;
        this.c = c;
    }

    /**
     * A pack in a session: its name (a) and its status (d).
     */
    public static final class Pack {
        public final String a;
        public int d;

        public Pack(String a, int d) {
            this.a = a;
            this.d = d;
        }
    }
}
