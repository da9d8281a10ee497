package com.dratavan.xchat_android_core.auth;

import lombok.Data;

/**
 * The answer of the one-key login SDK, parsed from its JSON: the token the server login takes.
 */
@Data
public class OneKeyTokenInfo {
    private String token;
}
