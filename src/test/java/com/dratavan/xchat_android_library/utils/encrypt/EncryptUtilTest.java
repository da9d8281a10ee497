/*
 * Checks that EncryptUtil.encrypt turns "房间1234" into other text that decrypt turns back. It
 * checks that "123456" encrypts the same way twice and differently from "123457". It also checks
 * that decrypt throws IllegalArgumentException for text that encrypt did not make.
 */
package com.dratavan.xchat_android_library.utils.encrypt;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

public class EncryptUtilTest {

    @Test
    public void roomPasswordComesBackAsEntered() {
        String encrypted = EncryptUtil.encrypt("房间1234");
        assertNotEquals("房间1234", encrypted);
        assertEquals("房间1234", EncryptUtil.decrypt(encrypted));
    }

    @Test
    public void samePasswordEncryptsTheSameSoEncryptedFormsCompare() {
        assertEquals(EncryptUtil.encrypt("123456"), EncryptUtil.encrypt("123456"));
        assertNotEquals(EncryptUtil.encrypt("123456"), EncryptUtil.encrypt("123457"));
    }

    @Test
    public void textNotMadeByEncryptDoesNotDecrypt() {
        try {
            EncryptUtil.decrypt("not-a-password");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
