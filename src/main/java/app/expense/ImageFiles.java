/*
 * Builds per-user image file names and resolves them to files in an "expense" folder under the
 * app's external Pictures directory, creating the folder on demand.
 */
package app.expense;

import android.os.Environment;

import java.io.File;

import state.AppState;
import app.expense.ui.BaseActivity;

public final class ImageFiles {
    /**
     * Produces "expense_<userId>_<seconds>(<i>).jpg". "@" and "." are replaced before ".jpg" is
     * added, so only the extension keeps a dot, and the same i within one second repeats a name.
     */
    public static String createImageFileName(final int i) {
        final long timeStamp = System.currentTimeMillis() / 1000;
        final StringBuilder sb = new StringBuilder("expense_");
        sb.append(AppState.userId);
        sb.append("_");
        sb.append(timeStamp);
        sb.append("(");
        sb.append(i);
        sb.append(")");
        String name = sb.toString();
        name = name.replace("@", "_");
        name = name.replace(".", "_");
        name = name + ".jpg";
        return name;
    }

    public static File getExpenseFile(final BaseActivity activity, final String fileName) {
        final File storageDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "expense");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        return new File(storageDir, File.separator + fileName);
    }
}
