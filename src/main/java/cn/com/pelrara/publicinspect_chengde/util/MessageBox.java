/*
 * Shows a non-cancelable alert titled 提示 with one confirm button. The dialog closes only through
 * that button, which runs onOk if one is given.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框
 */
public class MessageBox
{
    public static void showMessage(Context context, String msg,
            DialogInterface.OnClickListener onOk)
    {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setCancelable(false).setPositiveButton("确定", onOk).show();
    }
}
