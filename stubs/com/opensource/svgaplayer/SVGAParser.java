// Stand-in for SVGAPlayer: reads an animation file from the assets or a URL and answers with its entity or an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    /** The movie itself is not decoded, so every entity plays this long: 40 frames at 20 fps. */
    private static final int FRAMES = 40;
    private static final int FPS = 20;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "svga-parser");
        thread.setDaemon(true);
        return thread;
    });

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Parses an asset, e.g. "svga/box.svga"; the callback runs on the main thread. */
    public void parse(final String assetName, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(assetName)) {
                answer(read(in), callback);
            } catch (IOException e) {
                answer(null, callback);
            }
        });
    }

    /** Downloads and parses the file at url; the callback runs on the main thread. */
    public void parse(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                answer(read(in), callback);
            } catch (IOException e) {
                answer(null, callback);
            }
        });
    }

    private void answer(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    /** An animation file is a zip archive or a zlib stream; anything else gives null. */
    private static SVGAVideoEntity read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        if (bytes.length < 4) {
            return null;
        }
        boolean valid;
        if (bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                valid = zip.getNextEntry() != null;
            }
        } else {
            valid = inflates(bytes);
        }
        return valid ? new SVGAVideoEntity(FRAMES, FPS) : null;
    }

    private static boolean inflates(byte[] bytes) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        byte[] buffer = new byte[8192];
        long total = 0;
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return false;
                }
                total += n;
            }
            return total > 0;
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.end();
        }
    }
}
