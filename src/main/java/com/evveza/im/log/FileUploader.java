package com.evveza.im.log;

import com.evveza.im.server.ChatRoomServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a log archive for the uid with the upload token of the server's request. The object
 * storage behind uploadUrl is the chat-room server (reached in this process, see ChatRoomServer).
 */
public class FileUploader {

    public static class UploadResult {
        public final boolean success;

        UploadResult(boolean success) {
            this.success = success;
        }
    }

    private final String uploadUrl;
    private final long uid;
    private final File file;

    public FileUploader(String uploadUrl, long uid, File file) {
        this.uploadUrl = uploadUrl;
        this.uid = uid;
        this.file = file;
    }

    /** Fails (success false) when the storage refuses the token; throws when the file can't be read. */
    public UploadResult upload(String token) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                content.write(buffer, 0, length);
            }
        }
        return new UploadResult(ChatRoomServer.get().upload(uploadUrl, uid, token, content.toByteArray()));
    }
}
