// Stand-in for the app's server: the room faces (animated emoji) and their pictures, plain coloured squares made here.
package com.dratavan.server;

import com.dratavan.xchat_android_core.room.face.FaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog: a face of three frames, the dice (face 17: three rolling frames, then the six
 * results) and the dragon bar (face 40: three frames, then three results). Each picture is a square
 * of its own colour at /client/face/image/{id}/{index}.png.
 */
final class RoomFaceRoutes {
    private static final String IMAGES = "/client/face/image/";
    private static final int SIZE = 48;

    private RoomFaceRoutes() {
    }

    static void register(AppServer server) {
        server.get("/client/face/list", call -> {
            List<FaceInfo> faces = new ArrayList<>();
            faces.add(face(server, 1, "xiao", 3, 0, 0));
            faces.add(face(server, 17, "shaizi", 9, 3, 8));
            faces.add(face(server, 40, "longzhu", 6, 3, 5));
            return faces;
        });
        server.get(IMAGES + "*", call -> {
            String[] parts = call.path.substring(IMAGES.length()).replace(".png", "").split("/");
            int id = Integer.parseInt(parts[0]);
            int index = Integer.parseInt(parts[1]);
            return AppServer.picture(colour(id * 37 + index * 53), SIZE);
        });
    }

    private static FaceInfo face(AppServer server, int id, String name, int pictures, int resultStart, int resultEnd) {
        FaceInfo face = new FaceInfo();
        face.setId(id);
        face.setENName(name);
        List<String> images = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            images.add(server.url() + IMAGES + id + "/" + i + ".png");
        }
        face.setImages(images);
        face.setResultIndexStart(resultStart);
        face.setResultIndexEnd(resultEnd);
        return face;
    }

    /** One mid-bright colour, another for each seed. */
    private static int colour(int seed) {
        return 0xFF000000 | (64 + seed * 71 % 160) << 16 | (64 + seed * 113 % 160) << 8 | (64 + seed * 29 % 160);
    }
}
