/*
 * Holds the PK settings chosen in the UI (PK mode, vote mode, end time) and turns them into PK
 * requests on the shared PkModel. Each setting starts at -1, meaning not chosen yet.
 * openPKAndCreate refuses to call the model until all three are set, then opens PK mode and
 * creates the PK one after the other, while createPK and closePKMode forward straight to the
 * model.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.view.CreatePKView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class CreatePKPresenter extends BaseMvpPresenter<CreatePKView> {

    /**
     * -1 is the "not chosen" value that openPKAndCreate tests for, so setters should only ever
     * store other values for real choices.
     */
    private int pkMode = -1;
    private int voteMode = -1;
    private long endTime = -1;

    public int getPkMode() {
        return pkMode;
    }

    public void setPkMode(int pkMode) {
        this.pkMode = pkMode;
    }

    public int getVoteMode() {
        return voteMode;
    }

    public void setVoteMode(int voteMode) {
        this.voteMode = voteMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The checks run in the order mode, vote mode, time, so the Single fails with the message for
     * the first unset field only, and no request is sent. When all are set, the result is the
     * string from createPK; the string from openPKMode reaches the inner step but is not used
     * there.
     */
    public Single<String> openPKAndCreate(List<UserInfo> pkUsers, List<UserInfo> voteUsers) {
        if (pkMode == -1) {
            return Single.error(new Throwable("请选择Pk 模式"));
        } else if (voteMode == -1) {
            return Single.error(new Throwable("请选择PK的投票模式"));
        } else if (endTime == -1) {
            return Single.error(new Throwable("请选择PK的时间"));
        } else {
            return PkModel.get().openPKMode().flatMap(new Function<String, SingleSource<? extends String>>() {
                @Override
                public SingleSource<? extends String> apply(String s) throws Exception {
                    return createPKAfterOpen(s);
                }

                private Single<String> createPKAfterOpen(String s) throws Exception {
                    // The fields are read when the flatMap runs, after openPKMode succeeds, so a
                    // setter called while the open request is in flight changes what is sent.
                    return PkModel.get().createPK(pkMode, voteMode, endTime, pkUsers, voteUsers);
                }
            });
        }
    }


    public Single<String> closePKMode() {
        return PkModel.get().closePKMode();
    }

    /**
     * Sends the current fields without the -1 checks and without opening PK mode first.
     */
    public Single<String> createPK(List<UserInfo> pkUsers, List<UserInfo> voteUsers) {
        return PkModel.get().createPK(pkMode, voteMode, endTime, pkUsers, voteUsers);
    }
}
