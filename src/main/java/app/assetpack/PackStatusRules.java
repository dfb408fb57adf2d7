package app.assetpack;

/**
 * Asset pack status rules. Statuses: 1 pending, 2 downloading, 3 transferring, 4 completed,
 * 5 failed, 6 canceled, 7 waiting for Wi-Fi, 8 not installed.
 */
public final class PackStatusRules {
    /**
     * True when a pack may not move from status `from` to status `to`: completed, failed and
     * canceled are final (canceled may still become failed), and a pack never goes back from
     * transferring or downloading to an earlier status.
     */
    public static boolean isRefused(int from, int to) {
        // Failed is final; only a repeat of failed is let through.
        if (from == 5) {
            return to != 5;
        }
        if (from == 6) {
            // Canceled may repeat or turn to failed, nothing else.
            return to != 6 && to != 5;
        }
        if (from == 4) {
            // Completed is final; only a repeat of completed is let through.
            return to != 4;
        }
        if (from == 3) {
            // From transferring, only 3, 4, 5 and 6 remain open.
            return to == 2 || to == 7 || to == 1 || to == 8;
        }
        if (from == 2) {
            // From downloading, every status but pending and not installed is open.
            return to == 1 || to == 8;
        }
        // Pending, waiting for Wi-Fi, not installed and any unknown status may go anywhere.
        return false;
    }
}
