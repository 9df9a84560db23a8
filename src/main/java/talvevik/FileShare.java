package talvevik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for sending files via the various
 * intents or apps available on the device
 *
 */
public class FileShare {
    /** Shares the existing files of filePath through a chooser */
    public static void sendFiles(Context app,
            String activityTitle,
            String msgTitle,
            String msgText,
            List<String> filePath,
            String shareType,
            String chooserTitle) {
        ArrayList<Uri> myList = new ArrayList<>();

        for (int i = 0; i < filePath.size(); i++) {
            File f = new File(filePath.get(i));
            if (f != null && f.exists() && f.isFile()){
                myList.add(Uri.fromFile(f));
            }
        }

        Intent intent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.setType(shareType);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, myList);

        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.putExtra(Intent.EXTRA_TITLE, activityTitle);
        // Needed when app is not an Activity context, since starting an activity from elsewhere
        // requires a new task; the chooser is the activity started here, so it carries it too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        app.startActivity(Intent.createChooser(intent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
