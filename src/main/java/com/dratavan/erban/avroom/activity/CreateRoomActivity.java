/*
 * Lets the user edit an existing room's name, description, welcome text and theme tag before
 * opening it, then either goes straight into the room or asks the presenter to save the changes
 * first. onCreate hands the RoomInfo from the intent to CreateRoomPresenter, which loads every tag
 * and reports back through onAllTagResultSuccess; initRoomViews fills the inputs and records their
 * starting text in initialContent. When the create button is tapped, onClick writes the inputs
 * back into the same RoomInfo and compares a concatenated snapshot with initialContent. An
 * unchanged room skips the presenter and calls onCreateRoomSuccess directly; a changed one goes
 * through createRoom, whose result arrives in onCreateRoomSuccess or onCreateRoomFail.
 */
package com.dratavan.erban.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.presenter.CreateRoomPresenter;
import com.dratavan.erban.avroom.view.CreateRoomView;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.databinding.HomePartBinding;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.utils.InputMethodLeakFixer;
import com.dratavan.erban.utils.StatusBarHelper;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.utils.StringUtils;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ListUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建房间界面
 */
@PresenterBinding(value = CreateRoomPresenter.class)
public class CreateRoomActivity extends BaseMvpActivity<CreateRoomView, CreateRoomPresenter>
        implements View.OnClickListener, CreateRoomView {
    private HomePartBinding binding;
    /**
     * Filled only by onAllTagResultSuccess; the label click listener reads it by position, so
     * clicks made before the tags arrive pick nothing.
     */
    private List<RoomSettingTabInfo> tabList;
    /**
     * Set from the loaded tags or from a label click; when it is non-null, onClick copies its id
     * and name into roomInfo and into the comparison string.
     */
    private RoomSettingTabInfo selectedTab;
    /**
     * The object read from the intent; onClick edits it in place and passes this same instance to
     * the presenter.
     */
    private RoomInfo roomInfo;
    //初始值(房间标题 + 房间描述 + 欢迎语 + 主题标签)
    private String initialContent = "";
    /**
     * Shown when create is tapped and dismissed on success, on failure and in onDestroy, after
     * which it is set to null.
     */
    private CommonDialog loadingDialog;

    /**
     * Stores the room under the "roomInfo" key, which is the key onCreate reads back.
     */
    public static void start(Context context, RoomInfo room) {
        Intent intent = new Intent(context, CreateRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", room);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar mode is applied before super.onCreate runs.
        StatusBarHelper.setStatusBarMode(this, false);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_room_create);
        binding.setClickListener(this);
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("roomInfo");
        loadingDialog = new CommonDialog(this);
        // The presenter receives the room before loadAllTags runs, and the tag list comes back
        // through onAllTagResultSuccess.
        getMvpPresenter().setRoomInfo(roomInfo);
        getMvpPresenter().loadAllTags();
        //初始化房间视图
        initRoomViews();
    }

    private void initRoomViews() {
        //房间头像
        ImageLoader.loadAvatar(roomInfo != null ? roomInfo.getAvatar() : "", binding.avatarView);
        binding.contentLayout.setVisibility(View.GONE);
        loadRoomBackground(this, roomInfo);
        if (roomInfo != null) {
            //房间名称
            if (TextUtils.isEmpty(roomInfo.getTitle())) {//房间标题
                binding.nameEdit.setHint(getResources().getString(R.string.create_room_title_hint));
            } else {
                binding.nameEdit.setText(roomInfo.getTitle());
                initialContent += roomInfo.getTitle();
            }
            //房间描述
            if (TextUtils.isEmpty(roomInfo.getRoomDesc())) {//房间描述
                binding.descEdit.setHint(getResources().getString(R.string.create_room_subtitle_hint));
            } else {
                binding.descEdit.setText(roomInfo.getRoomDesc());
                initialContent += roomInfo.getRoomDesc();
            }

            // Only type 3 checks the radio button; no branch here unchecks it.
            if (roomInfo.getType() == 3) {
                binding.homePartRadio.setChecked(true);
            }
            String title = "";
            if (!TextUtils.isEmpty(roomInfo.getIntroduction())) {
                title = roomInfo.getIntroduction();
            }
            binding.titleEdit.setText(title);
            // Adds the welcome text, tag id and tag name in the same order that onClick builds
            // newContent, e.g. title "A", desc "B", intro "C", tag 5 "D" gives "ABC5D".
            initialContent += title + roomInfo.getTagId() + roomInfo.getRoomTag();
        } else {
            binding.nameEdit.setHint(getResources().getString(R.string.create_room_title_hint));
            binding.descEdit.setHint(getResources().getString(R.string.create_room_subtitle_hint));
            binding.titleEdit.setText("");
        }
        // The clicked label is always highlighted, but selectedTab changes only once tabList has
        // been loaded.
        binding.labelsView.setOnLabelClickListener((label, view, position) -> {
            if (!ListUtils.isListEmpty(tabList)) {
                selectedTab = tabList.get(position);
            }
            binding.labelsView.setSelects(position);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
        // Runs after the dialog is released so the input method does not keep a reference to this
        // activity.
        InputMethodLeakFixer.fixLeak(this);
    }

    /**
     * View的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back://关闭按钮
                finish();
                break;
            case R.id.layout_bg://点击背景
                CommonWebViewActivity.start(this, UriProvider.getRoomBg());
                break;
            case R.id.btn_create_room://开启房间
                // The spinner opens before any check; each later path either reaches
                // onCreateRoomFail or onCreateRoomSuccess, which dismiss it, or hands off to the
                // presenter.
                loadingDialog.showLoading(this);
                String title = "";
                String content = "";
                String subtitle = "";
                // A blank or whitespace-only name falls back to the nickname plus "的聊天室", while a
                // non-blank name is kept untrimmed.
                if (!TextUtils.isEmpty(binding.nameEdit.getText().toString().trim())) {
                    title = binding.nameEdit.getText().toString();
                } else {
                    title = getMvpPresenter().getNickName() + "的聊天室";
                }
                if (binding.descEdit.getText() != null) {
                    content = binding.descEdit.getText().toString();
                }
                if (binding.titleEdit.getText() != null) {
                    subtitle = binding.titleEdit.getText().toString();
                }
                String newContent = title + content + subtitle;

                // This local shares the field's object, so the setters below change the room the
                // activity holds.
                RoomInfo roomInfo = this.roomInfo;
                if (roomInfo == null) {
                    onCreateRoomFail("房间信息为空");
                    return;
                }
                //房间标题
                roomInfo.setTitle(title);
                //房间描述
                roomInfo.setRoomDesc(content);
                //欢迎语
                roomInfo.setIntroduction(subtitle);
                //房间标签
                if (selectedTab != null) {
                    roomInfo.setTagId(selectedTab.getId());
                    roomInfo.setRoomTag(selectedTab.getName());
                    // Appends the tag in the same order as initialContent; if the tags matched the
                    // room's tagId, this gives the same text as before.
                    newContent += selectedTab.getId() + selectedTab.getName();

                } else {
                    newContent += roomInfo.getTagId() + roomInfo.getRoomTag();
                }
                //房间信息未变更
                if (isRoomInfoUnchanged(newContent)) {
                    Logger.i("roomInfo not change, goto onCreateRoomSuccess!");
                    // Passes the room's uid, which onCreateRoomSuccess uses to open the room
                    // screen.
                    onCreateRoomSuccess(roomInfo.getUid());
                } else {
                    getMvpPresenter().createRoom(roomInfo);
                }
                break;
            case R.id.et_room_title: //点击房间名称输入框
                binding.nameEdit.setCursorVisible(true);
                break;
            case R.id.et_room_subtitle://点击房间描述输入框
                binding.descEdit.setCursorVisible(true);
                break;
            case R.id.et_room_desc://点击欢迎语输入框
                binding.titleEdit.setCursorVisible(true);
                break;
        }
    }

    private boolean isRoomInfoUnchanged(String currentContent) {
        return currentContent.equals(initialContent);
    }

    @Override
    public void onAllTagResultSuccess(List<RoomSettingTabInfo> tabList, int tagId) {
        this.tabList = tabList;
        int selected = 0;
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            RoomSettingTabInfo info = tabList.get(i);
            labels.add(info.getName());
            if (info.getId() == tagId) {
                selectedTab = info;
                selected = i;
            }
        }
        // When no id matched and no tag was chosen earlier, the first tag is used, which agrees
        // with the default highlighted index 0.
        if (null == selectedTab && !tabList.isEmpty()) {
            selectedTab = tabList.get(0);
        }
        binding.labelsView.setLabels(labels);
        binding.labelsView.setSelects(selected);
    }

    @Override
    public void onAllTagResultFail(String msg) {
        toast(msg);
    }

    @Override
    public void onCreateRoomSuccess(long uid) {
        Logger.d("onCreateRoomSuccess: roomId=" + uid);
        if (loadingDialog != null) loadingDialog.dismissDialog();
        AvRoomDataManager.get().setFirstCreateRoom(false);
        AVRoomActivity.start(this, uid);
        finish();
    }

    //创建房间失败
    @Override
    public void onCreateRoomFail(String err) {
        Logger.e("onCreateRoomFail: errMsg" + err);
        if (loadingDialog != null) loadingDialog.dismissDialog();
        toast(err);
    }

    /**
     * Shows the room background from the room's backPic, falling back to the default drawable when
     * the room or the picture is missing.
     */
    private void loadRoomBackground(Context context, RoomInfo roomInfo) {
        final SVGAImageView svgaView = binding.svgaImage;
        if (roomInfo == null || StringUtils.isBlank(roomInfo.getBackPic())) {
            svgaView.clearAnimation();
            svgaView.setImageResource(R.drawable.bg_room_default);
            return;
        }
        String roomBackPic = roomInfo.getBackPic();
        int resourceType = NobleUtil.getResourceType(roomBackPic);
        // Type 2 is loaded as an image and type 4 is parsed as an SVGA animation; any other type
        // leaves the view as it was.
        if (resourceType == 2) {
            svgaView.clearAnimation();
            ImageLoader.loadBackground(context, roomBackPic, svgaView);
        } else if (resourceType == 4) {
            svgaView.clearAnimation();
            try {
                SVGAParser parser = new SVGAParser(context);
                // Parsing is asynchronous: the callback either starts the animation or shows the
                // default background, and a malformed URL is caught synchronously below.
                parser.parse(new URL(roomBackPic), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        Logger.e("parse SVG onError");
                        svgaView.setImageResource(R.drawable.bg_room_default);
                    }
                });
            } catch (MalformedURLException e) {
                Logger.e(e, "parse SVG fail");
                svgaView.clearAnimation();
                svgaView.setImageResource(R.drawable.bg_room_default);
            }
        }
    }
}
