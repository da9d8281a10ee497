package com.dratavan.erban.ui.search.view;

import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * A page of search results: the hits of a keyword, or the error of the search.
 */
public interface SearchView extends MvpView {

    void showSearchResults(List<SearchRoomInfo> resultList);

    void showError(String msg);
}
