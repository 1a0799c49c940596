package com.vallero.king.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parse server's requests: JSON encrypted with DES and FileUtil.KEY, decrypted on the other side. */
@RunWith(RobolectricTestRunner.class)
public class DESTest {

    @Test
    public void roundTripWithTheAppKey() throws Exception {
        String json = "{\"hash\":\"0123456789abcdef0123456789abcdef01234567\",\"name\":\"电影\"}";
        String cipher = DES.encrypt(json, FileUtil.KEY);
        assertNotEquals(json, cipher);
        assertEquals(json, DES.decrypt(cipher, FileUtil.KEY));
    }

    @Test(expected = Exception.class)
    public void anotherKeyDoesNotDecrypt() throws Exception {
        String cipher = DES.encrypt("{\"hash\":\"abc\"}", FileUtil.KEY);
        DES.decrypt(cipher, "otherkey");
    }
}
