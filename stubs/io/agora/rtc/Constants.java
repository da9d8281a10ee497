// Stand-in for the Agora voice SDK (io.agora.rtc): the constants its callers pass to the engine.
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int AUDIO_RECORDING_QUALITY_LOW = 0;
}
