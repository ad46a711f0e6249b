/*
 * Answers any broadcast it receives by starting a call to a fixed tel: number; the new-task flag
 * lets a non-activity context start the call activity.
 */
package cn.com.pelrara.publicinspect_chengde.dial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DialBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
