/*
 * Builds a RecyclerView in code and fills it with the groups TeamModel.queryJoin returns, showing
 * each group's avatar and name. A tap acts only when the fragment was made with share type 4 and
 * its activity is a SelectFriendActivity; then the group's id, icon and name go to shareToTeam.
 * The query's subscription is kept and disposed in onDestroyView.
 */
package com.dratavan.erban.team.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.xchat_android_core.team.bean.TeamInfo;
import com.dratavan.xchat_android_core.team.model.TeamModel;

import io.reactivex.disposables.Disposable;

/**
 * 群: the family groups the user has joined; in the pick-a-target flow (key_type 4) a tapped group
 * is handed to SelectFriendActivity.shareToTeam.
 */
public class TeamListFragment extends Fragment {
    private int shareType;
    private Disposable disposable;

    public static TeamListFragment newInstance(int shareType) {
        TeamListFragment fragment = new TeamListFragment();
        Bundle bundle = new Bundle();
        // The key is read back under the same literal in onCreateView.
        bundle.putInt("key_type", shareType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, shareType is 0, so taps do nothing.
        shareType = getArguments() != null ? getArguments().getInt("key_type") : 0;
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        TeamAdapter adapter = new TeamAdapter();
        // The empty view shows while the adapter has no rows, including before the query answers
        // and after a failed query.
        adapter.setEmptyView(inflater.inflate(R.layout.empty_view, recyclerView, false));
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            TeamInfo team = adapter.getItem(position);
            // All three checks must hold; in any other host or share type the list is for viewing
            // only.
            if (team != null && shareType == 4 && getActivity() instanceof SelectFriendActivity) {
                ((SelectFriendActivity) getActivity()).shareToTeam(team.getTid(), team.getIcon(), team.getName());
            }
        });
        recyclerView.setAdapter(adapter);
        // The two-argument callback gets either the groups or an error; a non-null list replaces
        // the rows, otherwise the error message is shown as a toast.
        disposable = TeamModel.get().queryJoin().subscribe((teams, throwable) -> {
            if (teams != null) {
                adapter.setNewData(teams);
            } else if (throwable != null) {
                Toast.makeText(recyclerView.getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a late result from reaching the adapter of a view that no longer exists;
        // the field is cleared so a second call does nothing.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private static class TeamAdapter extends BaseQuickAdapter<TeamInfo, BaseViewHolder> {
        TeamAdapter() {
            super(R.layout.item_team_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeamInfo item) {
            ImageView avatar = helper.getView(R.id.iv_avatar);
            // Loads the group's icon into the avatar view as an avatar image.
            ImageLoader.loadAvatar(item.getIcon(), avatar);
            // Sets the row's text to the group's name.
            helper.setText(R.id.tv_name, item.getName());
        }
    }
}
