/*
 * Declares the calls on a world's dynamics list: paging it after lastId, liking, deleting,
 * reporting a share, sending flowers and paging a dynamic's flower records; each answers with one
 * RxJava Single value or an error.
 */
package com.dratavan.xchat_android_core.community.dynamic;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.community.bean.FlowerRecord;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;

import io.reactivex.Single;

public interface IDynamicModel extends IModel {

    Single<WorldDynamicListResult> getDynamicList(long worldId, String lastId);

    Single<String> like(long worldId, long dynamicId, long likedUid, int status, int sourceType);

    Single<String> delete(long worldId, long dynamicId);

    Single<String> reportShare(long uid, long worldId, long dynamicId);

    Single<String> sendFlower(long dynamicId);

    Single<FlowerRecord> getFlowerRecord(int page, long dynamicId);
}
