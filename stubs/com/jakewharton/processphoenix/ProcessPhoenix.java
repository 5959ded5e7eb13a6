// Stand-in for ProcessPhoenix (served only as an AAR): instead of restarting the process it
// starts the app's launch activity in a new task and closes the calling activity.
package com.jakewharton.processphoenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ProcessPhoenix {
    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
