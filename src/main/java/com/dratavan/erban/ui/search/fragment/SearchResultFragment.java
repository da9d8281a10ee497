/*
 * Shows one tab of search results. It reads the tab type and the user-or-room mode from its
 * arguments and configures a SearchAdapter with them. Searches go through SearchPresenter, whose
 * answer comes back in showSearchResults or showError. Child clicks ask the host SearchActivity
 * for a confirm dialog. The action-button callback fetches the user's current room, with a
 * progress dialog, before opening it.
 */
package com.dratavan.erban.ui.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.ui.search.SearchActivity;
import com.dratavan.erban.ui.search.SearchAdapter;
import com.dratavan.erban.ui.search.view.SearchView;
import com.dratavan.erban.ui.search.presenter.SearchPresenter;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

@PresenterBinding(value = SearchPresenter.class)
public class SearchResultFragment extends BaseMvpFragment<SearchView, SearchPresenter> implements SearchView {

    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private int searchType;
    private boolean searchUser;
    private SearchActivity searchActivity;

    /**
     * The position is stored under "type" and becomes the adapter's searchType; initiate reads
     * both values back from these keys.
     */
    public static SearchResultFragment newInstance(int position, boolean searchUser) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        bundle.putBoolean("searchUser", searchUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFindViews() {
        recyclerView = mView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the host is not a SearchActivity, this stays null and child clicks do nothing.
        if (activity instanceof SearchActivity) {
            searchActivity = (SearchActivity) activity;
        }
    }

    @Override
    public void initiate() {
        // Without arguments the tab falls back to type 0 in room mode.
        if (getArguments() != null) {
            searchType = getArguments().getInt("type");
            searchUser = getArguments().getBoolean("searchUser");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no rows; results arrive later through setNewData.
        adapter = new SearchAdapter(getActivity(), null);
        adapter.setSearchMode(searchType, searchUser);
        // Only containers registered for types 4 and 6 reach this handler. The uid is passed as a
        // string together with the avatar and nick.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            SearchRoomInfo data = (SearchRoomInfo) adapter.getData().get(position);
            if (searchActivity != null) {
                searchActivity.showSureDialog(data.getUid() + "", data.getAvatar(), data.getNick());
            }
        });
        adapter.setOnSearchClickListener(uid -> {
            // Negative uids are ignored with no dialog shown; a uid of 0 still triggers the
            // lookup.
            if (uid < 0) {
                return;
            }
            // The progress dialog is closed on both paths, in onError and in handleResult.
            getDialogManager().showProgressDialog(getContext());
            AvRoomModel.get().getUserRoom(uid)
                    .compose(bindToLifecycle())
                    .subscribe(new SingleObserver<RoomResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getDialogManager().dismissDialog();
                            // Errors with a null or empty message close the dialog without any
                            // toast.
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                toast(e.getMessage());
                            }
                        }
                        @Override
                        public void onSuccess(RoomResult roomResult) {
                            handleResult(roomResult);
                        }
                        public void handleResult(RoomResult result) {
                            getDialogManager().dismissDialog();
                            // The room opens only when the result carries data with a positive
                            // uid; a null result, null data or a uid of 0 shows the "TA已离开房间"
                            // toast instead.
                            if (result != null && result.getData() != null && result.getData().getUid() > 0) {
                                AVRoomActivity.start(getActivity(), result.getData().getUid(), true,false);
                            }else {
                                toast("TA已离开房间");
                            }
                        }
                    });
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_search;
    }

    /**
     * Maps the mode to the presenter's filter: 2 for users, 1 for rooms.
     */
    public void search(String keyWord) {
        int filterType;
        if(searchUser)
            filterType = 2;
        else
            filterType = 1;
        getMvpPresenter().searchByKeyword(keyWord, filterType);
    }

    @Override
    public void showSearchResults(List<SearchRoomInfo> resultList) {
        // A non-empty list hides the status view and replaces the rows. A null or empty list
        // clears the rows and shows the no-data view with the failure icon.
        if (resultList != null && resultList.size() > 0) {
            hideStatus();
            adapter.setNewData(resultList);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(null);
            showNoData(R.drawable.icon_common_failure, getString(R.string.dearch_no_data));
        }

    }

    @Override
    public void showError(String msg) {
        toast(msg);
    }
}
