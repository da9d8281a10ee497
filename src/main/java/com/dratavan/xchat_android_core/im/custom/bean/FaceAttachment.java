/*
 * Carries faces sent on the mics: the sender's uid, the per-receiver face infos, and the sender's
 * noble and union info, packed as data keys that parseData reads back under the same names.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.union.UnionMemberVo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Faces (emoji) sent on the mics (families 9 and 25). */
@Getter
@Setter
public class FaceAttachment extends CustomAttachment {

    private long uid;
    private List<FaceReceiveInfo> faceReceiveInfos;
    private NobleInfo nobleUsers;
    private UnionMemberVo unionMemberVo;

    public FaceAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("faceReceiveInfos", faceReceiveInfos);
        object.put("nobleUsers", nobleUsers);
        object.put("unionMemberVo", unionMemberVo);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        // uid becomes 0 when the key is absent.
        uid = data.getLongValue("uid");
        // Leaves faceReceiveInfos null, not an empty list, when the key is absent, so code that
        // reads it must handle null.
        faceReceiveInfos = data.containsKey("faceReceiveInfos") ? data.getJSONArray("faceReceiveInfos").toJavaList(FaceReceiveInfo.class) : null;
        // getObject converts the nested objects to NobleInfo and UnionMemberVo, giving null where
        // a key is missing.
        nobleUsers = data.getObject("nobleUsers", NobleInfo.class);
        unionMemberVo = data.getObject("unionMemberVo", UnionMemberVo.class);
    }
}
