/*
 * Decrypts a Base64 string with Triple DES in ECB mode with PKCS5 padding, using the key from
 * SysConfig.getDES3Key encoded as UTF-8. It returns the UTF-8 plaintext as the single element of
 * an array.
 */
package cn.com.pelrara.publicinspect_chengde.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import android.util.Base64;

import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;

/**
 * 3DES解密，密钥取自设置
 */
public class DES3
{
    /**
     * 解密Base64编码的3DES密文
     */
    public static String[] decode(String encrypted) throws Exception
    {
        String key = SysConfig.getDES3Key();
        // Fails with IllegalStateException when no key is configured; DESedeKeySpec also throws if
        // the key bytes are fewer than 24.
        if (key == null || "".equals(key))
            throw new IllegalStateException("未设置3DES密钥");
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new String[] { new String(plain, "UTF-8") };
    }
}
