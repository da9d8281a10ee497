/*
 * Keeps the paged room list of one world for a WorldRoomListView. loadWorldRooms starts again from
 * page 1 unless it is loading more, and cancels any request still in flight. On reply it replaces
 * or appends items, moves the page forward and notifies the listener. Each AudioPartyInfo becomes
 * a type-1 AudioPartyItem, and an empty first page becomes a single type-2 placeholder.
 * getDisplayCount counts the rooms without that placeholder. release cancels the request and drops
 * the listener.
 */
package com.dratavan.erban.miniworld.presenter;

import com.dratavan.erban.miniworld.view.WorldRoomListView;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyInfo;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyItem;
import com.dratavan.xchat_android_core.miniworld.bean.AudioPartyListInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class WorldRoomListHelper {

    private ArrayList<AudioPartyItem> items = new ArrayList<>();
    private Disposable requestDisposable;
    /**
     * The next page to request. It moves forward only after a reply that carries a non-null list.
     */
    private int page = 1;
    private boolean hasMore = false;
    private boolean hasCurrentUserRoom = false;
    private WorldRoomListView listener;

    public WorldRoomListHelper(WorldRoomListView listener) {
        this.listener = listener;
    }

    public boolean isHasCurrentUserRoom() {
        return hasCurrentUserRoom;
    }

    public void loadWorldRooms(long id, boolean isLoadMore, int pageSize) {
        if (!isLoadMore) {
            page = 1;
        }
        // The earlier request is cancelled so that an older reply cannot be merged after a newer
        // one.
        if ((requestDisposable != null) && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = MiniWorldModel.getInstance().worldRoomList(id, page, pageSize)
                .subscribe(new BiConsumer<AudioPartyListInfo, Throwable>() {
                    @Override
                    public void accept(AudioPartyListInfo partyListInfo,
                            Throwable throwable) throws Exception {
                        if (throwable == null) {
                            // Updated only on success; after an error the previous value is kept.
                            hasCurrentUserRoom = partyListInfo.isHasCurrentUserRoom();
                            ArrayList<AudioPartyInfo> list = partyListInfo.getWorldRoomVoList();
                            // A null list leaves items and page unchanged, but the listener is
                            // still notified.
                            if (list != null) {
                                // This compares with the requested page size. For example, with
                                // a page size of 20, 20 rooms give hasMore true, and 7 give false.
                                hasMore = list.size() >= pageSize;
                                ArrayList<AudioPartyItem> itemList = toItems(list);
                                if (page == 1) {
                                    // Clearing empties the old list object, so a caller still
                                    // holding the list from getItems sees it empty until it
                                    // fetches the new one.
                                    items.clear();
                                    items = addPlaceholder(itemList);
                                } else {
                                    items.addAll(itemList);
                                }
                                page++;
                            }
                            if (listener != null) {
                                listener.onWorldRoomListChanged();
                            }
                        } else {
                            // On error, page 1 becomes only the placeholder and the listener is
                            // notified. Later pages keep their items, and no notification is sent.
                            ArrayList<AudioPartyItem> itemList = toItems(null);
                            if (page == 1) {
                                items.clear();
                                items = addPlaceholder(itemList);
                                if (listener != null) {
                                    listener.onWorldRoomListChanged();
                                }
                            }
                            // For example, an error on page 1 leaves one placeholder, so with a
                            // page size of 20 hasMore becomes false. An error while 40 items are
                            // held sets it to true.
                            hasMore = items.size() >= pageSize;
                        }
                    }
                });
    }

    private ArrayList<AudioPartyItem> toItems(ArrayList<AudioPartyInfo> partyInfos) {
        ArrayList<AudioPartyItem> itemList = new ArrayList<>();
        // A null or empty input gives an empty list.
        if (partyInfos != null && partyInfos.size() > 0) {
            for (AudioPartyInfo room : partyInfos) {
                // item type 1: a room entry
                AudioPartyItem item = new AudioPartyItem(1);
                item.setData(room);
                itemList.add(item);
            }
        }
        return itemList;
    }


    private ArrayList<AudioPartyItem> addPlaceholder(ArrayList<AudioPartyItem> itemList) {
        if (itemList.size() == 0) {
            // item type 2: placeholder shown for an empty list
            itemList.add(new AudioPartyItem(2));
        }
        return itemList;
    }

    public ArrayList<AudioPartyItem> getItems() {
        return items;
    }

    /**
     * For example, a lone placeholder counts 0, a lone room counts 1, and five rooms count 5.
     */
    public int getDisplayCount() {
        if (items == null) {
            return 0;
        }
        if (items.size() == 1) {
            AudioPartyItem item = items.get(0);
            if (item.getItemType() == 2) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return items.size();
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void release() {
        if ((requestDisposable != null) && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
        // With the listener gone, a reply that still arrives updates the fields but notifies no
        // one.
        listener = null;
    }
}
