/*
 * Loads received or sent red packet records 20 per page from RedPacketModel and reports them to a
 * RecordRedpacketListView. Page 1 results go to showReceiveRedpacket or showSendRedpacket, or to
 * showError. Later pages go to showMoreItems or showMoreError. A loading flag allows one request
 * at a time, and onDestroyPresenter disposes the last subscription.
 */
package com.dratavan.erban.avroom.redpacket.record;

import com.dratavan.erban.avroom.presenter.BaseRoomRankPresenter;
import com.dratavan.xchat_android_core.redPacket.IRedPacketModel;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;

import io.reactivex.disposables.Disposable;

/**
 * @description：红包记录列表，分页加载收到的或发出的红包
 */

public class RecordRedpacketListPresenter extends BaseRoomRankPresenter<RecordRedpacketListView> {

    /**
     * page is the page most recently requested and starts at 1; a failed load-more steps it back.
     * Page 1 results go to the full-list callbacks, and later pages go to the load-more ones.
     */
    private int page = 1;

    /**
     * Set just before a request and cleared first in its callback, on success or failure. While it
     * is true, any new request is turned away with a message.
     */
    private boolean loading = false;

    /**
     * Only the most recent subscription is kept; it is the one disposed on destroy.
     */
    private Disposable disposable;

    private IRedPacketModel model;

    public RecordRedpacketListPresenter() {
        model = RedPacketModel.get();
    }

    /**
     * Always asks for page 1, so the result replaces the list instead of appending.
     */
    public void refresh(boolean receive) {
        requestData(1, receive);
    }

    public void loadMore(boolean receive) {
        // Asks for the page after the last requested one: after page 2 has loaded, the next call
        // asks for 3.
        requestData(page + 1, receive);
    }

    private void requestData(int page, boolean receive) {
        // The busy check runs before page is overwritten, so a refused call leaves paging state as
        // it was. The refusal goes to showError or showMoreError depending on the page asked for.
        if (loading) {
            if (getMvpView() == null) {
                return;
            }
            if (page == 1) {
                getMvpView().showError("\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u540e...");
            } else {
                getMvpView().showMoreError("\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u540e...");
            }
            return;
        }

        // page is stored before the request so the callback can branch on this.page. For example,
        // loadMore from 2 sets 3; a failure steps back to 2, and the next loadMore retries 3.
        this.page = page;
        loading = true;

        if (receive) {
            // The callback gets either data or a throwable; errors on later pages also undo the
            // page step.
            disposable = model.getReceiveRedlist(page, 20).subscribe((data, throwable) -> {
                loading = false;
                if (throwable != null) {
                    if (this.page == 1) {
                        getMvpView().showError(throwable.getMessage());
                    } else {
                        getMvpView().showMoreError(throwable.getMessage());
                        this.page--;
                    }
                } else {
                    if (this.page == 1) {
                        // A response with neither error nor data is still reported as a failure,
                        // using a fixed message.
                        if (data == null) {
                            getMvpView().showError("\u6570\u636e\u5f02\u5e38");
                        } else {
                            getMvpView().showReceiveRedpacket(data);
                        }
                    } else {
                        if (data == null) {
                            getMvpView().showMoreError("\u6570\u636e\u5f02\u5e38");
                            this.page--;
                        } else {
                            // Load-more passes only the detail list to showMoreItems, while page 1
                            // passes the whole vo.
                            getMvpView().showMoreItems(data.getReceiveRedpacketDetailList());
                        }
                    }
                }
            });
        } else {
            // Same flow as the received branch, using the sent list and showSendRedpacket.
            disposable = model.getSendRedlist(page, 20).subscribe((data, throwable) -> {
                loading = false;
                if (throwable != null) {
                    if (this.page == 1) {
                        getMvpView().showError(throwable.getMessage());
                    } else {
                        getMvpView().showMoreError(throwable.getMessage());
                        this.page--;
                    }
                } else {
                    if (this.page == 1) {
                        if (data == null) {
                            getMvpView().showError("\u6570\u636e\u5f02\u5e38");
                        } else {
                            getMvpView().showSendRedpacket(data);
                        }
                    } else {
                        if (data == null) {
                            getMvpView().showMoreError("\u6570\u636e\u5f02\u5e38");
                            this.page--;
                        } else {
                            getMvpView().showMoreItems(data.getSendRedpacketDetailList());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Disposing keeps a late response from reaching the view after the presenter is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
