/*
 * Turns push intents into notifications. runIntentInService acquires a shared wake lock, saves the
 * caller's context in mcontext and starts the service. onHandleIntent then sends a registration
 * intent to handleRegistration, which fetches a token and starts ThreadTPNS. A received message
 * goes to handleMessage, which may first download an image through PushBitmap before
 * showNotification builds and posts the notification. When the "Push Setting" preference "baidu
 * settings" is true, the whole message path is switched off. Each shown message also raises a
 * per-device counter in the "gcmPush" preferences and appends a text record on external storage.
 */
package general;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.elvolin.znmy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class IOTC_GCM_IntentService extends IntentService {
    public static boolean startRun = false;
    private static PowerManager.WakeLock sWakeLock;
    /**
     * The class object is the monitor that guards lazy creation and release of sWakeLock, which
     * every caller shares.
     */
    private static final Object LOCK = IOTC_GCM_IntentService.class;
    public static String user_id;
    public static boolean mSupportBaidu = false;
    public static String channel_id;

    private static int mGCMcount = 0;

    /** Creates the service with the name of its worker thread **/
    public IOTC_GCM_IntentService() {
        super("GcmPushService"); // intentservice
    }

    /** Holds a wake lock and starts this service with the given intent **/
    public static void runIntentInService(Context context, Intent intent) {
        // Only the first call creates the wake lock; later calls reuse it, so one lock serves all
        // intents.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }

        // A PowerManager wake lock is reference-counted by default, so each acquire here needs one
        // release in onHandleIntent. It is acquired before startService so the CPU stays awake
        // until the worker thread picks up the intent.
        sWakeLock.acquire();
        // Start the service
        intent.setClassName(context, IOTC_GCM_IntentService.class.getName());
        // mcontext is static and is read later by handleRegistration and handleMessage, so this
        // method must have run in the process before any intent reaches them.
        mcontext = context;
        context.startService(intent);
    }

    /** Called by IntentService on its worker thread; further intents wait in the queue **/
    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            // Registration message
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                handleRegistration(intent);
            }
            // Push the real message
            else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                handleMessage(intent);
            }

        } finally {
            // The finally block releases the lock once for each handled intent, including intents
            // with other actions and intents whose handling throws, which matches the acquire in
            // runIntentInService.
            synchronized (LOCK) {
                // Sanity check for null as this is a public method
                if (sWakeLock != null) {
                    sWakeLock.release();
                }
            }
        }
    }

    public static Context mcontext;
    private Thread thread;

    private void handleRegistration(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // The token goes into the shared DatabaseManager field. If getToken throws, the field
            // keeps whatever value it held before, and a non-null old value still starts the
            // thread below.
            DatabaseManager.s_GCM_token = instanceID.getToken(DatabaseManager.s_GCM_sender, "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (DatabaseManager.s_GCM_token != null) {
            // ThreadTPNS gets the saved context and two empty strings, and it starts only when a
            // token is present.
            thread = new ThreadTPNS(mcontext, "", "");
            thread.start();
        }
    }

    /**
     * Matches the code PushBitmap passes along with a decoded image; it sends -1 on any failure.
     */
    private final int BITMAP_SUCCESS = 0;

    private void handleMessage(Intent intent) {
        SharedPreferences settings = getSharedPreferences("Push Setting",
                MODE_MULTI_PROCESS);
        // When this preference is true, the message is dropped here and nothing is shown.
        mSupportBaidu = settings.getBoolean("baidu settings", false);
        if (!mSupportBaidu) {
            final String dev_uid = intent.getStringExtra("uid");
            final String dev_alert = intent.getStringExtra("alert");
            final String dev_event_type = intent.getStringExtra("event_type");
            final String dev_event_time = intent.getStringExtra("event_time");
            String dev_file = intent.getStringExtra("file");
            final String dev_mime = intent.getStringExtra("mime");
            Log.d("devlog","devfile:  " +dev_file + "  dev_MIME: " + dev_mime);
            // An image is fetched only when a file URL is present and the mime is "image"; every
            // other case notifies at once without a picture.
            if (dev_file != null && dev_mime != null && dev_mime.equals("image")) {
                // PushBitmap calls back on its own thread, so in this branch the notification is
                // built after onHandleIntent has returned and released the wake lock.
                new PushBitmap().getURLimg(mcontext, dev_file, new PushBitmapCallback() {
                    @Override
                    public void getBitmap(int err, Bitmap bitmap) {
                        // When the image fails, the notification goes out without a picture.
                        if (err == BITMAP_SUCCESS) {
                            showNotification(mcontext, dev_uid, dev_alert, dev_event_type, dev_event_time, bitmap);
                        } else {
                            showNotification(mcontext, dev_uid, dev_alert, dev_event_type, dev_event_time, null);
                        }
                    }
                });
            } else {
                showNotification(mcontext, dev_uid, dev_alert, dev_event_type, dev_event_time, null);
            }
        }
    }

    private void showNotification(Context context, String dev_uid, String dev_alert, String dev_event_type, String dev_event_time, Bitmap bitmap) {
        SharedPreferences settings = context.getSharedPreferences("Push Setting", MODE_MULTI_PROCESS);
        // The preference is read again here, so it also gates the delayed image path.
        mSupportBaidu = settings.getBoolean("baidu settings", false);
        Log.i("push", "GCMshowNotification" + mSupportBaidu);
        if (!mSupportBaidu) {
            try {
                // This result decides both the content intent and the answer action below; see
                // isBackground for how a missing process counts.
                Boolean isBackground = isBackground(context);
                Log.d("devlog", "GCM push");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                // Both extras travel with every intent built below, so MultiViewActivity and
                // Receiver learn which device and event the notification is about.
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", dev_uid);
                bundle.putString("event_type", dev_event_type);
                Intent intent = new Intent(context, MultiViewActivity.class);
                intent.putExtras(bundle);

                Intent intent_answer = new Intent(context, Receiver.class);
                intent_answer.putExtras(bundle);
                // The answer and ignore intents differ only in their action, which keeps their two
                // broadcast PendingIntents distinct even though both use request code 0.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing match with the current
                // ones.
                intent_answer.setAction(Receiver.ANSWER_ACTION);

                Intent intent_ignore = new Intent(context, Receiver.class);
                intent_ignore.putExtras(bundle);
                intent_ignore.setAction(Receiver.IGNORE_ACTION);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent answerPendingIntent = null;
                // In the foreground the answer button sends a broadcast to Receiver; in the
                // background it opens MultiViewActivity, the same as the notification body.
                if (!isBackground) {
                    answerPendingIntent = PendingIntent.getBroadcast(context, 0, intent_answer, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    answerPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(context, 0, intent_ignore, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder mBuilder = new Notification.Builder(context);
                // From Lollipop on, the small icon is tinted with the given color; older versions
                // instead get the colored launcher image as the large icon.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setColor(0xff00b9aa).
                            setSmallIcon(R.drawable.ic_launcher_white_s);
                } else {
                    mBuilder.setSmallIcon(R.drawable.ic_launcher_s)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.tutk.IOTCamera.R.drawable.ic_launcher));
                }
                Log.i("BotCam", "IOTC_GCM_IntentService - showNotification -> dev_uid:" + dev_uid + " event_type:" + dev_event_type + " appIsBackground:" + isBackground);
                // The event type must be present, since a null one throws here and the outer catch
                // ends the method with no notification. Type "2000" gets an empty content intent
                // plus ignore and answer buttons.
                if (dev_event_type.equals("2000")) {
                    //如果Door bell點下去是一個空白頁面
                    Intent ringIntent = new Intent();
                    pendingIntent = PendingIntent.getActivity(context, 0, ringIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent)
                            .setTicker(dev_alert)//當通知出現或更新時，status bar顯示訊息
                            .setAutoCancel(true)//是否點選自動消掉通知
                            .setContentTitle(context.getText(com.tutk.IOTC.R.string.app_name))//下拉status bar後看到的標題
                            .setContentText("GCM: " + dev_alert)//內容的文字
                            .setFullScreenIntent(null, true)
                            .addAction(R.drawable.btn_more_photo_switch, getText(R.string.push_intent_ignore).toString(), ignorePendingIntent)
                            .addAction(R.drawable.btn_more_event_switch, Html.fromHtml(getString(R.string.push_intent_answer_color)), answerPendingIntent);
                } else {
                    //若不是Door bell點了是顯示原訊息
                    if (!isBackground) {
                        // In the foreground a tap on a non-2000 notification does nothing; in the
                        // background it keeps the MultiViewActivity intent built above.
                        Intent ringIntent = new Intent();
                        pendingIntent = PendingIntent.getActivity(context, 0, ringIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    mBuilder.setContentIntent(pendingIntent)
                            .setTicker(dev_alert)//當通知出現或更新時，status bar顯示訊息
                            .setAutoCancel(true)//是否點選自動消掉通知
                            .setContentTitle(context.getText(com.tutk.IOTC.R.string.app_name))//下拉status bar後看到的標題
                            .setContentText("GCM: " + dev_alert)//內容的文字
                            .setFullScreenIntent(null, true);
                }
                // A fetched image turns the notification into a big-picture one; without an image
                // the plain text layout stays.
                if (bitmap != null) {
                    mBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
                }

                Notification notification = mBuilder.build();
                // DEFAULT_ALL turns on the default sound, vibration and lights.
                notification.defaults = Notification.DEFAULT_ALL;
                // Because the id is always 1, each new push replaces the one still shown,
                // whichever device it came from.
                notificationManager.notify(1, notification);

                SharedPreferences sharedPreferences = context.getSharedPreferences("gcmPush", MODE_MULTI_PROCESS);
                // Both branches store the old count plus one, keyed by device UID. For example, a
                // stored 3 becomes 4, and a device seen for the first time goes from the default 0
                // to 1.
                int count = sharedPreferences.getInt(dev_uid, 0);
                if (count == 0) {
                    sharedPreferences.edit().putInt(dev_uid, 1).commit();
                } else {
                    count++;
                    sharedPreferences.edit().putInt(dev_uid, count).commit();
                }
                // The count is read back only for the log line below.
                count = sharedPreferences.getInt(dev_uid, 0);
                Log.d("devlog", "gcm count: " + count);
                long now = System.currentTimeMillis();
                String result = "===============";
                result += "\nindex: " + dev_alert;
                result += "\ndev_uid: " + dev_uid;
                result += "\ndataUnixTime: " + dev_event_time;
                result += "\nnowUnixTime: " + now;
                result += "\nGCM===============";
                Log.i("push", "message: " + result);
                try {
                    // The record is appended to "GCM Push.txt" in a DoorPhone_GCM folder on
                    // external storage. Any failure here is printed and does not affect the
                    // notification already posted.
                    File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoorPhone_GCM/");
                    if (!sdcard.exists()) sdcard.mkdir();
                    FileOutputStream outputStream = new FileOutputStream(sdcard.getAbsolutePath() + "/GCM Push.txt", true);
                    try {
                        outputStream.write(result.getBytes());
                        outputStream.write("\n".getBytes());
                    } finally {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判斷是front or back
    private static boolean isBackground(Context context) {
        // Returns false, meaning foreground, when no running process carries this app's package
        // name.
        boolean isBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; any other importance, such as
                // visible or service, counts as background.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isBackground = false;
                } else {
                    isBackground = true;
                }
                break;
            }
        }
        return isBackground;
    }
}
