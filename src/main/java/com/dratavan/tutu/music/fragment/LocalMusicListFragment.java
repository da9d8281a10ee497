/*
 * Shows the user's local song list with a mini player bar (play/pause, volume, progress bar),
 * acting as the view for LocalMusicListPresenter. The presenter loads pages of LocalMusicBean
 * items and reports back through onGetListSuccess/onGetListFail, onDeleteSuccess/onDeleteFail and
 * onGetCountSuccess, and every loaded or changed list is pushed into PlayerModel. Player state is
 * read from PlayerModel (1 playing, 2 paused) and from EventBus events, which keep currentBean,
 * the play/pause icon and the adapter's highlighted row in step. While playing, a one-second Rx
 * timer polls AudioEngineManager to move the seek bar.
 */
package com.dratavan.tutu.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.tutu.music.activity.AddLocalMusicListActivity;
import com.dratavan.tutu.music.activity.MusicListActivity;
import com.dratavan.tutu.music.adapter.LocalMusicListAdapter;
import com.dratavan.tutu.music.presenter.LocalMusicListPresenter;
import com.dratavan.tutu.music.widget.AdjustVolumeDialog;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.event.CurrentMusicUpdateEvent;
import com.dratavan.xchat_android_core.music.event.MusicPauseEvent;
import com.dratavan.xchat_android_core.music.event.MusicPlayingEvent;
import com.dratavan.xchat_android_core.music.event.MusicStopEvent;
import com.dratavan.xchat_android_core.music.model.PlayerModel;
import com.dratavan.xchat_android_core.music.view.ILocalMusicListView;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(LocalMusicListPresenter.class)
public class LocalMusicListFragment extends BaseMvpFragment<ILocalMusicListView, LocalMusicListPresenter>
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ILocalMusicListView {

    @BindView(R.id.music_play_pause_btn)
    ImageView musicPlayPauseBtn;
    @BindView(R.id.song_name)
    TextView songName;
    @BindView(R.id.sb_audio)
    SeekBar sbAudio;
    @BindView(R.id.music_play_pause_layout)
    View musicPlayPauseLayout;
    @BindView(R.id.music_adjust_voice_layout)
    View musicAdjustVoiceLayout;
    /**
     * Despite the id, this is the "add local music" action that starts AddLocalMusicListActivity
     * with request code 256.
     */
    @BindView(R.id.tv_empty_option)
    TextView addLocalMusicView;
    @BindView(R.id.tv_share_music_option)
    TextView addShareMusicView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.in_empty_bg)
    View emptyView;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_content)
    View contentView;
    @BindView(R.id.tv_song_num)
    TextView tvSongNum;
    /**
     * Created in initiate(); the load-more callback reads its data to decide whether a next page
     * makes sense.
     */
    private LocalMusicListAdapter adapter;
    /**
     * The song PlayerModel reports as current, or null after a stop; onPlayClick compares it by
     * reference.
     */
    private LocalMusicBean currentBean;
    /**
     * -1 means no count has arrived from the presenter yet; updateSongCountText shows it as 0 and
     * onDeleteSuccess never takes it below 0.
     */
    private int songCount = -1;

    public static LocalMusicListFragment newInstance() {
        return new LocalMusicListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so the main-thread @Subscribe handlers
        // below must be unregistered there.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Ends the progress polling so its ticks stop touching views after the fragment is gone.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields from the inflated root; every later use of those fields
        // depends on this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListener() {
        musicPlayPauseLayout.setOnClickListener(this);
        musicAdjustVoiceLayout.setOnClickListener(this);
        addLocalMusicView.setOnClickListener(this);
        addShareMusicView.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Without network the request is skipped, but the footer must still be finished or
                // its spinner stays visible.
                if (!NetworkUtil.isNetAvailable(getContext())) {
                    LocalMusicListFragment.this.refreshLayout.finishLoadmore();
                    return;
                }
                // With no rows loaded there is no page to continue from, so load-more just ends.
                if (ListUtils.isListEmpty(adapter.getData())) {
                    LocalMusicListFragment.this.refreshLayout.finishLoadmore();
                    return;
                }
                getMvpPresenter().loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!NetworkUtil.isNetAvailable(getContext())) {
                    LocalMusicListFragment.this.refreshLayout.finishRefresh();
                    return;
                }
                getMvpPresenter().refreshData();
            }
        });
    }

    @Override
    public void initiate() {
        adapter = new LocalMusicListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.notifyDataSetChanged();
        // Delete shows a progress dialog that onDeleteSuccess, onDeleteFail or onGetListFail
        // dismisses.
        adapter.setOnMusicItemListener(new LocalMusicListAdapter.OnMusicItemListener() {
            @Override
            public void onDeleteClick(LocalMusicBean localMusicBean, int position) {
                getMvpPresenter().deleteMusic(localMusicBean, position);
                getDialogManager().showProgressDialog(getContext());
            }

            @Override
            public void onPlayClick(LocalMusicBean localMusicBean, int position) {
                // Tapping the row that is already current does nothing, so the song is not
                // restarted.
                if (currentBean == localMusicBean) {
                    return;
                }
                Logger.info("localMusicBean", "" + localMusicBean.getLocalUri());
                getMvpPresenter().playMusic(localMusicBean, position);
            }
        });
        // Restores the player's existing state when the view is built: highlight the current song,
        // set name and icon, and resume the timer if already playing.
        currentBean = PlayerModel.get().getCurrent();
        adapter.setCurrentMusic(currentBean);
        refreshSongInfo();
        // state 1: playing
        if (PlayerModel.get().getState() == 1) {
            startProgressTimer();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_empty_option:
                // Request code 256 is matched in onActivityResult: RESULT_OK refreshes the list,
                // result 1 switches to page 1.
                AddLocalMusicListActivity.startForResult(LocalMusicListFragment.this, 256);
                break;
            case R.id.tv_share_music_option:
                if (getActivity() instanceof MusicListActivity) {
                    ((MusicListActivity) getActivity()).changePage(1);
                }
                break;
            case R.id.music_play_pause_layout:
                // Playing goes to paused and freezes the bar; paused resumes via play(null); any
                // other state starts from the list with playNext. Both play paths go through
                // handlePlayResult.
                final int state = PlayerModel.get().getState();
                // state 1: playing, state 2: paused
                if (state == 1) {
                    PlayerModel.get().pause();
                    stopProgressTimer(false);
                } else if (state == 2) {
                    handlePlayResult(PlayerModel.get().play(null));
                } else {
                    handlePlayResult(PlayerModel.get().playNext());
                }
                break;
            case R.id.music_adjust_voice_layout:
                new AdjustVolumeDialog(getContext()).show();
                break;
            default:
                break;
        }
    }

    private void showEmptyState(boolean empty) {
        contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * A negative result is a failure and only shows a toast; -3 picks the empty-list message, any
     * other negative the file-error one. Zero or more starts the timer, which onMusicPlaying
     * relies on by passing 0.
     */
    private void handlePlayResult(int result) {
        if (result < 0) {
            // -3: the play list is empty
            toast(result == -3 ? "播放列表中还没有歌曲哦！" : "播放失败，文件异常");
        } else {
            startProgressTimer();
        }
    }

    private Disposable progressDisposable;

    private void startProgressTimer() {
        // Disposes any earlier subscription first so at most one interval keeps updating the bar.
        stopProgressTimer(false);
        // Initial delay 0 gives an immediate first tick, then one per second; values are delivered
        // on the main thread because they set the SeekBar.
        progressDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Catching here keeps an engine error from reaching the subscriber's error
                    // path, so the interval keeps ticking.
                    try {
                        if (AudioEngineManager.get() != null) {
                            int duration = AudioEngineManager.get().getAudioMixingDuration();
                            updateProgress(AudioEngineManager.get().getAudioMixingCurrentPosition(), duration);
                        }
                    } catch (Throwable throwable) {
                        Logger.error("getAudioDuration", "can not get duration and position");
                    }
                });

    }

    private void stopProgressTimer(boolean reset) {
        if (null != progressDisposable && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        // Only a stop passes true, emptying the bar to 0 of 100; a pause keeps the last position
        // visible.
        if (reset) {
            updateProgress(0, 100);
        }
    }

    private void updateProgress(int position, int duration) {
        com.coorchice.library.b.a.a("currentPosition:" + position + " duration:" + duration);
        // Max is set before progress so the position is not clamped to the old max: with max 100,
        // setting progress 30000 first would clamp it to 100 before max became 200000.
        sbAudio.setMax(duration);
        sbAudio.setProgress(position);
    }

    private void refreshSongInfo() {
        if (null != currentBean) {
            songName.setText(currentBean.getSongName());
            final int state = PlayerModel.get().getState();
            // With a current song, state 1 selects icon_music_play_big and any other state
            // icon_music_pause_big.
            musicPlayPauseBtn.setImageResource(state == 1 ? R.drawable.icon_music_play_big : R.drawable.icon_music_pause_big);
        } else {
            songName.setText("暂无歌曲播放");
            musicPlayPauseBtn.setImageResource(R.drawable.icon_music_pause_big);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or not, is passed to
        // PlayerModel.seekVolume.
        PlayerModel.get().seekVolume(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlaying(MusicPlayingEvent event) {
        currentBean = PlayerModel.get().getCurrent();
        // Passing 0 takes the success branch of handlePlayResult, which starts the progress timer.
        handlePlayResult(0);
        refreshSongInfo();
        adapter.setCurrentMusic(currentBean);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPause(MusicPauseEvent event) {
        currentBean = PlayerModel.get().getCurrent();
        // Stops the timer without reset so the bar keeps where playback paused.
        stopProgressTimer(false);
        refreshSongInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicStop(MusicStopEvent event) {
        // Clearing currentBean makes refreshSongInfo show the no-song text and lets any row be
        // tapped to play again.
        currentBean = null;
        stopProgressTimer(true);
        refreshSongInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentMusicUpdate(CurrentMusicUpdateEvent event) {
        // Only the field changes; the name, icon and highlight update on the next playing, pause
        // or stop event.
        currentBean = PlayerModel.get().getCurrent();
    }

    @Override
    public void onGetListSuccess(List<LocalMusicBean> list, int start) {
        // start == 1 marks the first page, whose data replaces the adapter's; later pages are
        // appended. An empty first page clears the rows and shows the empty state, while an empty
        // later page just ends load-more.
        if (!ListUtils.isListEmpty(list)) {
            hideStatus();
            if (start == 1) {
                showEmptyState(false);
                adapter.setNewData(list);
                refreshLayout.finishRefresh();
            } else {
                adapter.addData(list);
                refreshLayout.finishLoadmore();
            }
        } else {
            if (start == 1) {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                showEmptyState(true);
            } else {
                refreshLayout.finishLoadmore();
            }
        }
        // Runs on every outcome so PlayerModel's local list matches the rows on screen.
        savePlayerList();
    }

    @Override
    public void onGetListFail(String error) {
        // Closes a delete progress dialog if one is open; both refresh and load-more are finished
        // because the failure does not say which request it was.
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        toast(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the add-music screen.
        getMvpPresenter().refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            getMvpPresenter().refreshData();
        } else if (requestCode == 256 && resultCode == 1) {
            if (getActivity() instanceof MusicListActivity) {
                ((MusicListActivity) getActivity()).changePage(1);
            }
        }
    }

    @Override
    public void onDeleteSuccess(LocalMusicBean localMusicBean, int position) {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.ROOM_MY_LIBRARY_DELETE, "我的曲库-删除");
        // Removes the row only if the item at that position still has the deleted id, since a
        // refresh may have reordered the list while the request was in flight.
        if (adapter.getData().get(position).getId() == localMusicBean.getId()) {
            adapter.getData().remove(position);
            adapter.notifyDataSetChanged();
            if (songCount > 0) {
                songCount--;
            }
            updateSongCountText();
            savePlayerList();
            MusicListActivity activity = (MusicListActivity) getActivity();
            if (activity == null) return;
            activity.delete(localMusicBean);
        }
        // Checked after the removal branch so deleting the last song switches to the empty state.
        if (adapter.getData().isEmpty()) {
            showEmptyState(true);
        }
        dismissDialog();
    }

    @Override
    public void onDeleteFail(String err) {
        dismissDialog();
        toast("删除失败:" + err);
    }

    private void dismissDialog() {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
    }

    /**
     * autoRefresh fires onRefresh, so the presenter reloads page 1; the count is raised locally
     * instead of being fetched again.
     */
    public void onMusicAdded(LocalMusicBean localMusicBean) {
        refreshLayout.autoRefresh();
        songCount++;
        updateSongCountText();
    }

    /**
     * Called after every load and delete so PlayerModel holds the same rows the adapter shows.
     */
    private void savePlayerList() {
        PlayerModel.get().setLocalMusicBeanList(adapter.getData());
    }

    private void updateSongCountText() {
        // Formats with the default locale's digits; -1 is shown as 0.
        tvSongNum.setText(String.format(Locale.getDefault(), "共%d首歌", songCount == -1 ? 0 : songCount));
    }

    @Override
    public void onGetCountSuccess(int count) {
        songCount = count;
        updateSongCountText();
    }

    @Override
    public void onGetCountFail(String errorStr) {

    }
}
