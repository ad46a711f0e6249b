/*
 * Checks two places where settings meet code. Server address and database flag come from the
 * bundled defaults until the "SP_SETTING" preferences hold overrides. DES3 decoding reads its key
 * from those same preferences and refuses to run without one.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.Base64;

import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @Test
    public void settingsComeFromAssetsUnlessOverridden()
    {
        // With no "SERVER_URL" or "DB_DATA" entry, these values come from the bundled defaults.
        assertEquals("http://127.0.0.1:8080/eUrbanMobileServer", SysConfig.getServerURL());
        assertFalse(SysConfig.isDBdata());
        // Both overrides are stored as strings; the flag becomes true from the text "true".
        SharedPrefTool.setValueArray("SP_SETTING", new String[] { "SERVER_URL", "DB_DATA" },
                new String[] { "http://127.0.0.1:1/x", "true" });
        assertEquals("http://127.0.0.1:1/x", SysConfig.getServerURL());
        assertTrue(SysConfig.isDBdata());
    }

    @Test
    public void des3DecodesWithTheKeyFromSettingsOnly() throws Exception
    {
        String plain = "a=ua&b=20260101&c=13800000000&d=x";
        // DESede needs a 24-byte key, and this one is 24 ASCII characters.
        String key = "0123456789abcdefghijklmn";
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
        // Ciphertext made with Triple DES, ECB and PKCS5 padding, then Base64 with line breaks,
        // the form DES3.decode is expected to accept.
        String enc = Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.DEFAULT);
        try
        {
            // Until "DES3_KEY" is stored, decoding must throw IllegalStateException instead of
            // using some fallback key.
            DES3.decode(enc);
            fail("decoded without a key");
        }
        catch (IllegalStateException expected)
        {
        }
        SharedPrefTool.setValue("SP_SETTING", "DES3_KEY", key);
        // decode returns an array; its first element is the whole decoded text.
        assertEquals(plain, DES3.decode(enc)[0]);
    }
}
