/*
 * Reads and writes string values in the application's named private SharedPreferences files; each
 * call looks the file up again through the app instance. setValue and setValueArray commit
 * synchronously, and setValueArray writes all its pairs in one commit. Lists of NameValueBO are
 * stored under a single key as a JSON array of name/value objects, written by setValueList and
 * read back by getValueList.
 */
package cn.com.pelrara.publicinspect_chengde.util.sharedpref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.pelrara.publicinspect_chengde.PublicInspectApp;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.Logger;

/**
 * SharedPreferences读写，file为SharedPreferences文件名
 */
public class SharedPrefTool
{
    private static final String TAG = "[SharedPrefTool]";

    private static SharedPreferences sp(String file)
    {
        return PublicInspectApp.getInstance().getSharedPreferences(file,
                Context.MODE_PRIVATE);
    }

    public static String getValue(String file, String key, String dflt)
    {
        return sp(file).getString(key, dflt);
    }

    public static void setValue(String file, String key, String value)
    {
        sp(file).edit().putString(key, value).commit();
    }

    public static void setValueArray(String file, String[] keys, String[] values)
    {
        SharedPreferences.Editor editor = sp(file).edit();
        // keys[i] is paired with values[i], so values needs at least as many entries as keys.
        for (int i = 0; i < keys.length; i++)
            editor.putString(keys[i], values[i]);
        editor.commit();
    }

    /**
     * 读取以一个键保存的名称-值列表，无数据时返回空列表
     */
    public static List<NameValueBO> getValueList(String file, String key)
    {
        List<NameValueBO> list = new ArrayList<NameValueBO>();
        // The null default tells a missing key apart from a stored value.
        String json = getValue(file, key, null);
        if (json == null)
            return list;
        try
        {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject o = arr.getJSONObject(i);
                NameValueBO bo = new NameValueBO();
                // optString gives an empty string for a missing field; a parse failure keeps the
                // items read before it.
                bo.setName(o.optString("name"));
                bo.setValue(o.optString("value"));
                list.add(bo);
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, "读取列表失败：" + key, e);
        }
        return list;
    }

    /**
     * 以一个键保存名称-值列表
     */
    public static void setValueList(String file, String key, List<NameValueBO> list)
    {
        JSONArray arr = new JSONArray();
        try
        {
            for (NameValueBO bo : list)
                arr.put(new JSONObject().put("name", bo.getName()).put("value",
                        bo.getValue()));
        }
        catch (Exception e)
        {
            // On failure nothing is written, and the stored value stays as it was.
            Logger.error(TAG, "保存列表失败：" + key, e);
            return;
        }
        setValue(file, key, arr.toString());
    }
}
