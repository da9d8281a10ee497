/*
 * Checks VerifyCodeValidator directly. Empty input and any length other than five are refused with
 * matching messages, five characters pass, and a pass leaves the previous error message in place.
 */
package com.dratavan.erban.ui.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeValidatorTest {

    @Test
    public void acceptsOnlyFiveCharactersAndKeepsTheLastError() {
        VerifyCodeValidator validator = new VerifyCodeValidator();

        assertFalse(validator.validate(""));
        assertEquals("验证码不能为空！", validator.getErrorMessage());

        assertFalse(validator.validate("1234"));
        assertEquals("验证码长度为5个字符", validator.getErrorMessage());
        // Six characters fail too, so both too short and too long are covered.
        assertFalse(validator.validate("123456"));

        assertTrue(validator.validate("12345"));
        // A true result from validate does not clear the message set by the failed calls above.
        assertEquals("验证码长度为5个字符", validator.getErrorMessage());
    }
}
