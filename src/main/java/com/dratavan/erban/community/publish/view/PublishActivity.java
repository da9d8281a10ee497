/*
 * Builds the compose screen for a post made of text, up to six images and an optional place, and
 * hands it to PublishPresenter.publish2. The static start methods first check the cached user and
 * block the launch if that user is missing or has no bound phone. onCreate restores any saved
 * draft, builds the image grid, sets up AMap location, watches the text and fetches the user to
 * pick the length limit. The picker and the photo viewer send results back through
 * onActivityResult into uploadList, which is the source list; refreshImageList rebuilds the
 * displayed grid from it. The location dialog writes selectCity and selectCityDistrict, and
 * leaving with content can save everything through DraftCacheUtils for loadCache to read on the
 * next launch.
 */
package com.dratavan.erban.community.publish.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.common.widget.dialog.DialogHelper;
import com.dratavan.erban.community.photo.BigPhotoActivity;
import com.dratavan.erban.community.photo.PagerOption;
import com.dratavan.erban.community.publish.CachePublishData;
import com.dratavan.erban.community.publish.ImageAdapter;
import com.dratavan.erban.community.publish.presenter.PublishPresenter;
import com.dratavan.erban.community.utils.CustomItemConverter;
import com.dratavan.erban.community.utils.DraftCacheUtils;
import com.dratavan.erban.community.utils.OpenAnimation;
import com.dratavan.erban.community.utils.PermissionUtil;
import com.dratavan.erban.community.utils.SystemUtils;
import com.dratavan.erban.community.widget.LocationListDialog;
import com.dratavan.erban.ui.login.BinderPhoneActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.ActionSheetItem;
import com.dratavan.erban.ui.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.dratavan.erban.utils.InputMethodLeakFixer;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.community.bean.MiniWorldChooseInfo;
import com.dratavan.xchat_android_core.community.bean.PublishItem;
import com.dratavan.xchat_android_core.community.exception.PublishCheckingException;
import com.dratavan.xchat_android_core.dynamic.PublishDynamicEvent;
import com.dratavan.xchat_android_core.pay.bean.NotRealNameYetException;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.Logger;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;
import com.dratavan.xchat_android_library.utils.ToastUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.keyboard.KeyboardHelper;
import com.dratavan.xchat_android_library.utils.keyboard.KeyboardObserver;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.CustomItem;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The presenter comes from the PresenterBinding annotation and is reached through getMvpPresenter.
 * Implementing IEmoticonSelectedListener lets showEmoticonPicker pass this activity to the
 * emoticon panel, so picked keys arrive in onEmojiSelected.
 */
@PresenterBinding(PublishPresenter.class)
public class PublishActivity extends BaseMvpActivity<IPublishView, PublishPresenter> implements IEmoticonSelectedListener, IPublishView {
    /**
     * Passed to SystemUtils.openGpsSettings. When that request returns, onActivityResult checks
     * GPS and location permission again whatever the result code, since leaving the settings
     * screen need not report RESULT_OK.
     */
    public static final int REQUEST_LOCATION_CODE = 10;

    @BindView(R.id.iv_publish_pic)
    ImageView ivPublishPic;
    @BindView(R.id.iv_publish_emoji)
    ImageView ivPublishEmoji;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_input_limit)
    TextView tvInputLimit;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.rv_images)
    RecyclerView rvImages;
    @BindView(R.id.fl_group)
    FlexboxLayout flGroup;
    @BindView(R.id.rl_choose_group)
    RelativeLayout rlChooseGroup;
    @BindView(R.id.rl_recommend_group)
    RelativeLayout rlRecommendGroup;
    @BindView(R.id.ll_group_choose)
    LinearLayout llGroupChoose;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.tv_label_re_choose)
    TextView tvLabelReChoose;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_miniworld)
    LinearLayout llMiniWorld;
    @BindView(R.id.tv_mini_world_name)
    TextView tvMiniWorldName;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.ll_pic_emoji)
    LinearLayout llPicEmoji;
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.emoticon_picker_view)
    EmoticonPickerView emoticonPickerView;

    /**
     * Built in setupImageList around the imageShowList object it holds at that moment, so every
     * later grid update must refill that same list rather than assign a new one.
     */
    private ImageAdapter imageAdapter;
    /**
     * Display list: one tile per image in uploadList order, then the add tile while fewer than six
     * images are chosen.
     */
    private List<PublishItem> imageShowList = new ArrayList<>();//已选图片列表
    /**
     * Source list of chosen images: it is sent by publish, saved in drafts and opened in the photo
     * viewer; every change to it must be followed by refreshImageList.
     */
    private List<CustomItem> uploadList = new ArrayList<>();//已选图片列表
    /**
     * Picker items handed back to the picker each time it opens; they are pruned by resolved file
     * path whenever an image leaves uploadList, so they match it.
     */
    private List<Item> selectedItems = new ArrayList<>();

    /**
     * Raw city and district from the most recent location fix; the location dialog offers them,
     * but they are neither published nor saved.
     */
    private String city;
    private String district;

    /**
     * The user's location choice, sent by publish and stored in drafts; both are empty when no
     * place is shown.
     */
    private String selectCityDistrict = "";
    private String selectCity = "";

    private AMapLocationClientOption locationOption;
    private KeyboardObserver keyboardListener;

    private AMapLocationClient locationClient = null;
    private boolean keyboardShowing = false;
    private boolean pendingSend = false;
    private List<MiniWorldChooseInfo> recommendWorlds;

    /**
     * Limit used by the LengthFilter and the "n/limit" counter; initdata sets 2000 for official
     * accounts and 500 otherwise.
     */
    private int maxLength = 500;

    //是否发送原图
    private boolean originalImage;

    /**
     * Opens the editor aimed at one world: onCreate treats a positive worldId extra as a world the
     * user is already in.
     */
    public static void start(CommonDialog dialogManager, long worldId) {
        // Stops here when checkBindPhone has already shown a toast or a dialog instead.
        if (checkBindPhone(dialogManager)) return;

        Context context = dialogManager.getContext();
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("worldId", worldId);
        context.startActivity(intent);
    }

    public static void start(CommonDialog dialogManager) {
        if (checkBindPhone(dialogManager)) return;

        Context context = dialogManager.getContext();
        context.startActivity(new Intent(context, PublishActivity.class));
    }

    /**
     * Returns true when the launch must stop: with no cached login user it shows a re-login toast,
     * and for a user without a bound phone it shows a confirm dialog whose listener gets the
     * dialog's context. It returns false only for a cached user with a bound phone.
     */
    private static boolean checkBindPhone(CommonDialog dialogManager) {
        Context context = dialogManager.getContext();

        UserInfo cacheLoginUserInfo = UserModel.get().getCacheLoginUserInfo();
        if (cacheLoginUserInfo == null) {
            ToastUtils.show("用户信息为空，请重新登录");
            return true;
        }

        if (!cacheLoginUserInfo.isBindPhone()) { // 未绑定手机
            dialogManager.showConfirmDialog("为了营造更安全的网络环境发布动态需先绑定手机号", new PublishConfirmListener(context));
            return true;
        }
        return false;
    }

    static final void goBindPhone(Context context) {
        BinderPhoneActivity.start(context);
    }


    /**
     * Order matters: ButterKnife.bind must run before any view field is used; loadCache runs
     * before setupImageList so the adapter wraps the draft's list; setupLocation runs after
     * loadCache so it can show a restored place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the light status-bar mode is set before the base
        // activity runs its setup.
        StatusBarLightModes(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
        setHideInputMethodOutSide(true);

        // Defaults to 0 when launched through start without a world, which leaves the presenter's
        // world untouched.
        long worldId = getIntent().getLongExtra("worldId", 0L);
        // Started from a world's page (whose members alone may publish there): the dynamic goes
        // to that world.
        if (worldId > 0) {
            MiniWorldChooseInfo worldInfo = new MiniWorldChooseInfo();
            worldInfo.setWorldId(worldId);
            worldInfo.setInWorld(true);
            getMvpPresenter().setWorldInfo(worldInfo);
        }

        // Last original-image choice from the picker; loadCache may replace it with the draft's
        // value right after.
        originalImage = (boolean) SharedPreferenceUtils.get("key_sp_original_image", false);

        initTitleBar(R.string.pic_text_publish);
        loadCache();
        setupImageList();
        refreshImageList();
        setupLocation();
        bindContentWatcher();

        // All world-choosing and recommendation views start hidden; later code only changes their
        // enabled state or contents.
        llGroupChoose.setVisibility(View.GONE);

        tvChoose.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);

        rlRecommendGroup.setVisibility(View.GONE);
        flGroup.setVisibility(View.GONE);

        // Runs the permission-checking location start even when setupLocation already started a
        // fix, so a missing permission can be requested here.
        startLoacation();

        // 监听软键盘的收回，点击表情会收回软键盘
        keyboardListener = KeyboardHelper.register(this, visible -> {
            keyboardShowing = visible;
            if (visible) {
                emoticonPickerView.setVisibility(View.GONE);
                ivPublishEmoji.setImageResource(R.drawable.icon_send_comment_emoji2);
            } else {
                emoticonPickerView.postDelayed(() -> {
                    if ((emoticonPickerView.getVisibility() == View.GONE) && pendingSend) {
                        pendingSend = false;
                        Single.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnSuccess(active -> {
                            if (!pendingSend) {
                                if (keyboardShowing) {

                                }
                            }
                        }).subscribe();
                    } else {
                        pendingSend = false;
                    }
                }, 210);
            }
        });

        // Runs last, after loadCache has already written a counter using the default limit of 500,
        // so the counter is corrected once the user info arrives.
        initdata();

    }


    /**
     * Both outcomes reset the length filter and counter. For example, 120 typed characters by a
     * non-official user, or after a failed fetch, read "120/500". An official user gets
     * "120/2000". setFilters replaces the field's whole filter array.
     */
    public void initdata() {
        UserModel.get().getCurrentUserInfo().compose(bindToLifecycle()).subscribe(new SingleObserver<UserInfo>() {

            @Override
            public void onError(Throwable e) {
                maxLength = 500;
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
                }});


                tvInputLimit.setText(etContent.getText().toString().length() + "/" + maxLength);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(UserInfo user) {
                if (user != null && (user.isOfficial())){
                    maxLength = 2000;


                    tvInputLimit.setText(etContent.getText().toString().length() + "/" + maxLength);

                    etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {} });

                }else {
                    maxLength = 500;
                    etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {} });


                    tvInputLimit.setText(etContent.getText().toString().length() + "/" + maxLength);


                }

            }
        });
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.back_font));
            mTitleBar.setLeftImageResource(R.drawable.ic_back);
            mTitleBar.setLeftClickListener(v -> onLeftClickListener());
        }
    }

    /**
     * 加载数据
     */
    public void loadCache() {
        CachePublishData cachePublishData = DraftCacheUtils.readDraft(this);
        if (cachePublishData != null) {
            selectCity = cachePublishData.getSelectCityStr();
            uploadList = cachePublishData.getUploadList();
            selectCityDistrict = cachePublishData.getSelectCityDistrict();
            imageShowList = cachePublishData.getImageShowList();
            if (uploadList == null) {
                uploadList = new ArrayList<>();
            }
            if (imageShowList == null) {
                imageShowList = new ArrayList<>();
            }

            originalImage = cachePublishData.isOriginalImage();

            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }

            selectedItems.clear();
        }

        if (cachePublishData != null && !TextUtils.isEmpty(cachePublishData.getEdtContentstr())) {
            MoonUtil.replaceEmoticons(this, cachePublishData.getEdtContentstr(), etContent);
            // maxLength is still the default 500 here, because initdata has not yet returned.
            tvInputLimit.setText(cachePublishData.getEdtContentstr().length() + "/" + maxLength);
        }
    }

    // ================== 定位服务
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            long uid = AuthModel.get().getCurrentUid();
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0 && uid != 0) {
                try {
                    city = aMapLocation.getCity();

                    if (!TextUtils.isEmpty(city)) {
                        district = aMapLocation.getDistrict();
                    } else {
                        district = aMapLocation.getDistrict();
                    }

                    if (locationDialog != null) {
                        locationDialog.setLocation(district, city);
                    } else {
                        locationDialog = new LocationListDialog(PublishActivity.this, city, district);
                        locationDialog.setOnLocationSelectedListener(new LocationListDialog.
                                OnLocationSelectedListener() {
                            @Override
                            public void onCitySelected(String city) {
                                // Choosing only a city clears any earlier district, so the label
                                // and the published values stay in step.
                                selectCity = city;
                                selectCityDistrict = "";
                                tvLocation.setText(selectCity);
                                tvLocation.setTextColor(Color.parseColor("#FF333333"));
                                Drawable localDrawable = getResources().getDrawable(R.drawable.icon_publish_location);
                                localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                                        localDrawable.getMinimumHeight());
                                tvLocation.setCompoundDrawables(localDrawable, null, null, null);
                            }

                            @Override
                            public void onDistrictSelected(String cityStr, String districtStr) {
                                // After a district choice, selectCity holds districtStr and
                                // selectCityDistrict holds cityStr, so the label reads
                                // "district.city"; setupLocation rebuilds the same order from a
                                // draft.
                                selectCity = districtStr;
                                selectCityDistrict = cityStr;
                                tvLocation.setText(districtStr + "." + cityStr);
                                tvLocation.setTextColor(Color.parseColor("#FF333333"));
                                Drawable localDrawable = getResources().getDrawable(R.drawable.icon_publish_location);
                                localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                                        localDrawable.getMinimumHeight());
                                tvLocation.setCompoundDrawables(localDrawable, null, null, null);
                            }

                            @Override
                            public void onNoCitySelected() {
                                // The no-location choice clears both values, so publish sends
                                // empty strings, and the label turns grey with the off icon.
                                tvLocation.setText("不显示位置信息");
                                selectCity = "";
                                selectCityDistrict = "";
                                tvLocation.setTextColor(Color.parseColor("#FF989898"));
                                Drawable localDrawable = getResources().getDrawable(R.drawable.icon_unlocation_publish);
                                localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                                        localDrawable.getMinimumHeight());
                                tvLocation.setCompoundDrawables(localDrawable, null, null, null);
                            }
                        });
                    }

                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };
    /**
     * Created lazily, either by the first location fix or by tapping the location label, so it may
     * still be null when the label is tapped.
     */
    private LocationListDialog locationDialog;

    /**
     * Asks for one high-accuracy fix with an address, with mock locations allowed. It starts that
     * fix only when GPS is on and both location permissions are granted; otherwise the label says
     * why there is no place. A restored draft place then overrides that label: selectCity "A" with
     * selectCityDistrict "B" shows "A.B", and "A" with no district shows "A".
     */
    private void setupLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        locationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();

        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否单次定位
        locationOption.setOnceLocation(true);
        // 返回地址描述信息
        locationOption.setNeedAddress(true);
        // 允许模拟位置
        locationOption.setMockEnable(true);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);


        if (SystemUtils.isOPen(context)) {
            if (PermissionUtil.isPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION})) {
                // 启动定位
                startLoacation();
            } else {
                tvLocation.setText("位置权限未开启");
            }
        } else {
            tvLocation.setText(R.string.gps_not_open);
        }

        if (!TextUtils.isEmpty(selectCity)) {
            String locationStr;

            if (TextUtils.isEmpty(selectCityDistrict)) {
                locationStr = selectCity;
            } else {
                locationStr = selectCity + "." + selectCityDistrict;
            }
            tvLocation.setText(locationStr);
            tvLocation.setTextColor(Color.parseColor("#FF333333"));
            Drawable localDrawable = getResources().getDrawable(R.drawable.icon_publish_location);
            localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                    localDrawable.getMinimumHeight());
            tvLocation.setCompoundDrawables(localDrawable, null, null, null);
        }
    }

    @SuppressLint("CheckResult")
    public void startLoacation() {
        checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        // 启动定位
                        if (TextUtils.isEmpty(selectCity)) {
                            tvLocation.setText("不显示位置信息");
                        }
                        if (locationClient != null) {
                            locationClient.startLocation();
                        } else {
                            tvLocation.setText("位置权限未开启");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    /**
     * Three columns with spacing 10. A tile tap opens the picker for the add tile, or opens the
     * viewer at that position with deletion enabled. Tile positions match uploadList indices
     * because image tiles come first in uploadList order and the add tile is last.
     */
    private void setupImageList() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvImages.setLayoutManager(layoutManager);
        rvImages.addItemDecoration(new GridSpacingItemDecoration(context, 3, 10));
        imageAdapter = new ImageAdapter(R.layout.item_publish_image, imageShowList);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (imageShowList.get(position).isAddItem()) {
                openImagePicker();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CREATE_TRENDS_ADD, "发布动态_添加照片");
            } else {
                BigPhotoActivity.startCanDelete(this, (ArrayList) uploadList, position, new PagerOption().setDelete(true));
            }
        });
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The add tile's position equals uploadList.size(), so this check ignores its delete
            // button. Only image tiles get the delete confirmation, which carries the position to
            // removeImage.
            if (position < uploadList.size()) {
                getDialogManager().showOkCancelDialog("确认删除吗？", new PublishIndexListener(this, position));
            }
        });
        rvImages.setAdapter(imageAdapter);

        refreshImageList();
    }

    /**
     * Removes the image at this uploadList index, then drops the first picker item whose resolved
     * path equals the removed path. The loop breaks straight after removing, so the for-each
     * iterator never advances over the changed list.
     */
    final void removeImage(int position) {
        String hasPath = uploadList.get(position).getPath();
        uploadList.remove(position);
        //从已选图片列表中移除
        for (Item item : selectedItems) {
            if (TextUtils.equals(PathUtils.getPath(PublishActivity.this, item.getContentUri()), hasPath)) {
                selectedItems.remove(item);
                break;
            }
        }
        refreshImageList();
        imageAdapter.notifyDataSetChanged();
        toast("已删除");
    }

    /**
     * Needs both storage permissions; a denial only shows a toast. The picker gets selectedItems,
     * the current original flag and a limit of 6, and its answer comes back under request code 12
     * in onActivityResult.
     */
    private void openImagePicker() {
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .compose(bindToLifecycle())
                .subscribe(granted -> {
                    if (granted) {
                        LogUtil.print("跳转到图库");
                        Matisse.from(PublishActivity.this)
                                .choose(MimeType.ofImage())
                                .a(true)
                                .c(true)
                                .spanCount(4)
                                .captureStrategy(new CaptureStrategy(true, "com.leying.nndate.fileprovider", BasicConfig.INSTANCE.getImageDir().getAbsolutePath()))
                                .b(true)
                                .maxSelectable(6)
                                .d(false)
                                .b(10)
                                .imageEngine(new OpenAnimation())
                                .e(2)
                                .a(selectedItems)
                                .e(originalImage)
                                .forResult(12);
                    } else {
                        ToastUtils.show("需要权限才能访问图片");
                    }
                });
    }

    /**
     * Only entries of file type 0 or 1 become tiles: PublishItem(index, 2, path, gif flag), where
     * a GIF gives 1 and anything else 0. The add tile is PublishItem(-1, 1, null, 0), appended
     * while fewer than six images are chosen: 2 images give 3 tiles, 6 give 6 tiles. The list is
     * cleared and refilled in place because the adapter holds this object.
     */
    private void refreshImageList() {
        List<PublishItem> newImageList = new ArrayList<>();

        for (int i = 0; i < uploadList.size(); i++) {
            CustomItem item = uploadList.get(i);
            if (item.getFileType() == 0 || item.getFileType() == 1) {
                int isgit = item.isGif() ? 1 : 0;
                newImageList.add(new PublishItem(i, 2, item.getPath(), isgit));
            }
        }
        imageShowList.clear();
        imageShowList.addAll(newImageList);
        if (uploadList.size() < 6) {
            imageShowList.add(new PublishItem(-1, 1, null, 0));
        }
        imageAdapter.notifyDataSetChanged();
        updatePublishButton();
    }

    /**
     * onTextChanged records where the latest change starts and how many characters it inserted.
     * For example, pasting 3 characters at offset 10 gives start 10 and count 3, so
     * afterTextChanged converts emoticon keys only in that range, then updates the counter and the
     * publish button.
     */
    private void bindContentWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {
            private int mStart;
            private int mCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStart = start;
                mCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(context, s, mStart, mCount);
                tvInputLimit.setText(s.length() + "/" + maxLength);
                updatePublishButton();
            }
        });
    }

    @OnClick
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_pic:// 照片
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CREATE_TRENDS_PHOTO, "发布动态_底部图片");

                openImagePicker();
                break;
            case R.id.iv_publish_emoji: // 表情
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CREATE_TRENDS_EMOJI, "发布动态_底部表情");
                // The emoji icon toggles: it opens the panel when the panel is hidden and returns
                // to the keyboard when it shows.
                if (emoticonPickerView.getVisibility() != View.VISIBLE) {
                    showEmoticonPicker();
                } else {
                    showKeyboard();
                }
                break;
            case R.id.tv_location: // 位置
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CREATE_TRENDS_LOCATION, "发布动态_位置");

                // With GPS off, a dialog offers the system settings through REQUEST_LOCATION_CODE.
                // Without permission, the permission flow runs again on API 23 and above. With no
                // city or district from a fix yet, a toast reports failure and nothing opens.
                if (SystemUtils.isOPen(PublishActivity.this)) {
                    if (PermissionUtil.isPermission(PublishActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION})) {
                        if (!TextUtils.isEmpty(district) && !TextUtils.isEmpty(city)) {
                            // A dialog that exists but is hidden is refreshed with the latest fix
                            // and reused. If there is none, or it is already showing, a new dialog
                            // with its own selection listener replaces it.
                            if (locationDialog != null && !locationDialog.isShowing()) {
                                locationDialog.setLocation(district, city);
                                locationDialog.show();
                                com.dratavan.xchat_android_core.utils.Logger.info("dialog city", "dialog showing");
                            } else {
                                Logger.info("dialog city", "dialog  not show to show");
                                locationDialog = new LocationListDialog(PublishActivity.this, city, district);
                                locationDialog.setOnLocationSelectedListener(new LocationListDialog.
                                        OnLocationSelectedListener() {

                                    @Override
                                    public void onCitySelected(String cityStr) {
                                        selectCity = cityStr;
                                        selectCityDistrict = "";
                                        tvLocation.setText(selectCity);
                                        tvLocation.setTextColor(Color.parseColor("#FF333333"));
                                        Drawable localDrawable = getResources().getDrawable(R.drawable.icon_publish_location);
                                        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                                                localDrawable.getMinimumHeight());
                                        tvLocation.setCompoundDrawables(localDrawable, null, null, null);
                                    }

                                    @Override
                                    public void onDistrictSelected(String cityStr, String districtStr) {
                                        selectCity = districtStr;
                                        selectCityDistrict = cityStr;
                                        tvLocation.setText(districtStr + "." + cityStr);
                                        tvLocation.setTextColor(Color.parseColor("#FF333333"));
                                        Drawable localDrawable = getResources().getDrawable(R.drawable.icon_publish_location);
                                        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                                                localDrawable.getMinimumHeight());
                                        tvLocation.setCompoundDrawables(localDrawable, null, null, null);
                                    }

                                    @Override
                                    public void onNoCitySelected() {
                                        tvLocation.setText("不显示位置信息");
                                        selectCity = "";
                                        selectCityDistrict = "";
                                        tvLocation.setTextColor(Color.parseColor("#FF989898"));
                                        Drawable localDrawable = getResources().getDrawable(R.drawable.icon_unlocation_publish);
                                        localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(),
                                                localDrawable.getMinimumHeight());
                                        tvLocation.setCompoundDrawables(localDrawable, null, null, null);
                                    }
                                });
                                locationDialog.show();
                            }
                        } else {
                            ToastUtils.show("获取定位信息失败");
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            startLoacation();
                        }
                    }

                } else {
                    getDialogManager().showOkCancelDialogWithButtonText("GPS未打开，是否跳转到打开GPS设置界面", "确定", "取消", new CommonDialog.DialogListener() {
                        @Override
                        public void onOk() {
                            SystemUtils.openGpsSettings(PublishActivity.this, REQUEST_LOCATION_CODE);
                        }

                        @Override
                        public void onCancel() {
                            DialogHelper.onCancel(this);
                        }

                        @Override
                        public void onDismiss() {
                            DialogHelper.onDismiss(this);
                        }
                    });
                }
                break;
            case R.id.tv_protocol:
                CommonWebViewActivity.start(this, UriProvider.CommunityNorms());
                break;
            case R.id.tv_publish:
                // A positive world id means the post targets a world. A member publishes at once;
                // a non-member must confirm first, and only onOk publishes. Without a world, the
                // post is published directly.
                if (getMvpPresenter().getWorldId() > 0) {
                    if (getMvpPresenter().isInWorld()) {
                        publish();
                    } else {
                        getDialogManager().showTitleOkCancelDialog("提示", "加入小世界就可以发布啦～",
                                "加入并发布", "我再想想", new CommonDialog.DialogListener() {
                                    @Override
                                    public void onOk() {
                                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SQUARE_JOIN_WORLD, "发布动态点击发布时弹窗-加入并发布");
                                        publish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SQUARE_JOIN_WORLD, "发布动态点击发布时弹窗-我再想想");
                                    }

                                    @Override
                                    public void onDismiss() {
                                        DialogHelper.onDismiss(this);
                                    }
                                });
                    }
                } else {
                    publish();
                }
                break;
            case R.id.iv_close:
                // Clears the chosen world and restores the world-choosing views.
                resetWorldChoice();
                break;
        }
    }

    /**
     * The button is disabled and the progress dialog shown before the presenter call, so extra
     * taps cannot send twice. onPublishFailed re-enables the button through updatePublishButton,
     * and success closes the screen.
     */
    private void publish() {
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_CREATE_TRENDS_CREATE, "发布动态_发布");
        tvPublish.setEnabled(false);
        getDialogManager().showProgressDialog(context);
        getMvpPresenter().publish2(CustomItemConverter.convert(uploadList), getMvpPresenter().getWorldId(), etContent.getText().toString(), originalImage, selectCity, selectCityDistrict);
    }

    /**
     * Enabled when there is at least one image or non-empty text. confirmExit reads this same
     * state to decide whether there is anything to lose.
     */
    private void updatePublishButton() {
        tvPublish.setEnabled(uploadList.size() != 0 || !com.dratavan.xchat_android_core.utils.TextUtils.isEmptyText(etContent.getText().toString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                String type = Matisse.d(data);
                List<CustomItem> mSelected = Matisse.a(data);
                List<Item> selectedItemsNew = Matisse.b(data);

                // A video result is refused with a toast and leaves the current images unchanged.
                if ("video".equals(type)) {
                    toast("不能选中视频");
                    return;
                }

                if (mSelected == null) {
                    return;
                }
                LogUtil.print(mSelected);

                // The picker's result replaces the whole selection instead of adding to it. The
                // picker items are replaced only when they came back, and the original flag is
                // saved so the next launch starts with it.
                uploadList.clear();
                uploadList.addAll(mSelected);
                if (selectedItemsNew != null) {
                    selectedItems.clear();
                    selectedItems.addAll(selectedItemsNew);
                }

                refreshImageList();
                originalImage = Matisse.obtainOriginalState(data);
                LogUtil.print("isOriginalImage:" + originalImage);
                SharedPreferenceUtils.put("key_sp_original_image", originalImage);
            } else if (requestCode == 20) {
                // Takes the viewer's remaining images as the new uploadList. Any picker item whose
                // resolved path is missing from it is removed, so images deleted in the viewer are
                // no longer preselected.
                List<CustomItem> newImageList = data.getParcelableArrayListExtra("key_img_url");
                uploadList.clear();
                uploadList.addAll(newImageList);
                Iterator<Item> it = selectedItems.iterator();
                while (it.hasNext()) {
                    Item hasPath = it.next();
                    String path = PathUtils.getPath(PublishActivity.this, hasPath.getContentUri());
                    boolean ishas = false;
                    for (CustomItem item : uploadList) {
                        if (TextUtils.equals(path, item.getPath())) {
                            ishas = true;
                            break;
                        }
                    }

                    if (!ishas) {
                        it.remove();
                    }
                }
                refreshImageList();
            }
        }
        // Checked on any result code: GPS still off or permission missing each set their own
        // label, and only when both are fine does location start.
        if (requestCode == REQUEST_LOCATION_CODE) {
            if (!SystemUtils.isOPen(context)) {
                tvLocation.setText(R.string.gps_not_open);
            } else if (!PermissionUtil.isPermission(PublishActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION})) {
                tvLocation.setText("位置权限未开启");
            } else {
                startLoacation();
            }
        }
    }

    @Override
    public void onPublishSuccess(String call) {
        getMvpPresenter().reportPublishSuccess();
        hideIME(etContent);
        updatePublishButton();
        ToastUtils.show("发布成功");

        Single.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DontWarnObserver<Long>() {
                    @Override
                    public void accept(Long result, String msg) {
                        super.accept(result, msg);
                        if (msg == null) {
                            finishAndExit();
                        }
                    }
                });

        EventBus.getDefault().post(new PublishDynamicEvent());
    }

    /**
     * Dismisses the progress dialog opened by publish before finishing.
     */
    private void finishAndExit() {
        getDialogManager().dismissDialog();
        finish();
    }

    /**
     * The button and dialog are restored first. A real-name exception shows its message with a
     * link to the certification page and keeps the editor open. A content-check exception is
     * treated as submitted: the event is posted and the screen closes. Any other error only shows
     * its message.
     */
    @Override
    public void onPublishFailed(Throwable throwable) {
        updatePublishButton();
        getDialogManager().dismissDialog();

        if (throwable instanceof NotRealNameYetException) {
            NotRealNameYetException ex = ((NotRealNameYetException) throwable);
            getDialogManager().showOkDialog(ex.getMessage(), getString(R.string.go_to_certification), new CommonDialog.DialogOkListener() {

                @Override
                public void onOk() {
                    CommonWebViewActivity.start(PublishActivity.this, UriProvider.getTutuRealNamePage());
                }
            });
            return;
        }
        if (throwable instanceof PublishCheckingException) {
            ToastUtils.show("动态审核中，可在个人中心查看");
            EventBus.getDefault().post(new PublishDynamicEvent());
            finishAndExit();
            return;
        }

        toast(throwable.getMessage());
    }

    public void recommendWorldsSuccess(List<MiniWorldChooseInfo> minWorldInfos) {
        showRecommendWorlds(minWorldInfos);
    }

    public void recommendWorldsFails(String error) {
        rlRecommendGroup.setVisibility(View.GONE);
        flGroup.setVisibility(View.GONE);
        toast(error);
    }

    /**
     * A disabled publish button means nothing is entered, so the screen closes at once. If the
     * emoticon panel is open, back first returns to the keyboard. Otherwise a sheet offers to save
     * a draft (images, original flag, text and place, then close) or to close without saving.
     */
    private void confirmExit() {
        if (!tvPublish.isEnabled()) {
            finish();
            return;
        }
        if (emoticonPickerView.getVisibility() == View.VISIBLE) {
            showKeyboard();
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORLD_GIVE_UP, "已编辑内容中途返回");
            List<ActionSheetItem> actionSheetItems = new ArrayList<>();
            actionSheetItems.add(new ActionSheetItem("保存草稿", () -> {
                DraftCacheUtils.saveDraft(PublishActivity.this, new CachePublishData(imageShowList, uploadList, originalImage,
                        etContent.getText().toString(), selectCity, selectCityDistrict));
                finish();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORD_RETURN_CANCEL, "未发布弹窗选择-区分-保存草稿");
            }));
            ActionSheetItem actionSheetItem = new ActionSheetItem("不保存", () -> {
                finish();
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_WORD_RETURN_CANCEL, "未发布弹窗选择-区分-不保存草稿");
            });
            actionSheetItem.setTextColor(getResources().getColor(R.color.big_red));
            actionSheetItems.add(actionSheetItem);
            getDialogManager().showCommonPopupDialog(actionSheetItems, "取消");
        }
    }

    @Override
    protected void onLeftClickListener() {
        confirmExit();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * The presenter gets an empty MiniWorldChooseInfo rather than null, and the views go back to
     * their "choose" state.
     */
    private void resetWorldChoice() {
        rlChooseGroup.setEnabled(true);
        llGroupChoose.setEnabled(false);
        tvChoose.setVisibility(View.VISIBLE);
        tvLabelReChoose.setVisibility(View.GONE);

        llMiniWorld.setVisibility(View.GONE);
        tvMiniWorldName.setText("");
        getMvpPresenter().setWorldInfo(new MiniWorldChooseInfo());
    }

    /**
     * Hides the panel before requesting focus and showing the keyboard, so the two never overlap.
     */
    private void showKeyboard() {
        emoticonPickerView.setVisibility(View.GONE);
        etContent.requestFocus();
        ivPublishEmoji.setImageResource(R.drawable.icon_send_comment_emoji2);
        showIME(etContent);
    }

    /**
     * Hides the keyboard first and shows the panel 200 ms later, after the keyboard has gone. The
     * emoji icon then switches to the keyboard icon so the next tap goes back.
     */
    private void showEmoticonPicker() {
        etContent.clearFocus();
        hideIME(etContent);
        // 收起键盘后延迟200毫秒再显示表情面板
        emoticonPickerView.postDelayed(() -> {
            emoticonPickerView.setVisibility(View.VISIBLE);
            emoticonPickerView.show(this);
            ivPublishEmoji.setImageResource(R.drawable.icon_publish_keyboard);
        }, 200);
    }

    /**
     * The "/DEL" key sends a backspace key event, so deletion follows the field's own handling.
     * Any other key replaces the current selection. With no cursor, both ends are -1 and become 0,
     * so the key is inserted at the start. The text watcher then turns the inserted key into an
     * image.
     */
    @Override
    public void onEmojiSelected(String key) {
        try {
            Editable editable = etContent.getText();
            if (key.equals("/DEL")) {
                etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                int index = etContent.getSelectionStart();
                int end = etContent.getSelectionEnd();
                if (index < 0) index = 0;
                if (end < 0) {
                    end = 0;
                }
                editable.replace(index, end, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(String name, String key) {
    }

    /**
     * Shows the chosen world's name and switches the views to their "choose again" state; the "" +
     * prefix prints a null name as "null".
     */
    private void showChosenWorld(String name) {
        rlChooseGroup.setEnabled(false);
        llGroupChoose.setEnabled(true);
        tvChoose.setVisibility(View.GONE);
        tvLabelReChoose.setVisibility(View.VISIBLE);

        tvMiniWorldName.setText("" + name);
        llMiniWorld.setVisibility(View.VISIBLE);
    }

    /**
     * Each world gets a label with its worldId in the tag. A tap finds the list entry with the
     * same id, sets it on the presenter and shows it as chosen. A null or empty list hides the
     * recommendation section.
     */
    private void showRecommendWorlds(List<MiniWorldChooseInfo> recommendWorlds) {
        this.recommendWorlds = recommendWorlds;

        flGroup.removeAllViews();

        if (this.recommendWorlds != null && this.recommendWorlds.size() > 0) {
            for (MiniWorldChooseInfo info :
                    this.recommendWorlds) {
                TextView recommendTextView = (TextView) LayoutInflater.from(PublishActivity.this)
                        .inflate(R.layout.item_label_mini_world, flGroup, false);
                recommendTextView.setText(info.getWorldName());
                recommendTextView.setTag(info.getWorldId());
                recommendTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;
                        if (PublishActivity.this.recommendWorlds == null || textView == null) return;

                        for (MiniWorldChooseInfo item :
                                PublishActivity.this.recommendWorlds) {
                            // The tag was set from getWorldId, which is a long, so unboxing it
                            // back to long is valid for every label made above.
                            long tag = (long) textView.getTag();
                            long id = item.getWorldId();

                            if (id == tag) {
                                getMvpPresenter().setWorldInfo(item);
                                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SQUARE_RECOMMEND_WORLD, "发布动态选择推荐的小世界-" + id);

                                showChosenWorld(item.getWorldName());
                                return;
                            }
                        }
                    }
                });
                flGroup.addView(recommendTextView);
            }
        } else {
            rlRecommendGroup.setVisibility(View.GONE);
            flGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The world is passed to the presenter first, even when null. A null world then resets the
     * choosing views; any other world shows its name and logs its id.
     */
    public void callback(MiniWorldChooseInfo minWorldInfo) {
        getMvpPresenter().setWorldInfo(minWorldInfo);

        if (minWorldInfo == null) {
            resetWorldChoice();
        } else {
            showChosenWorld(minWorldInfo.getWorldName());
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_SQUARE_CHOOSE_WORLD, "发布动态选择发布的小世界-" + minWorldInfo.getWorldId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardListener != null)
            keyboardListener.release();

        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.unRegisterLocationListener(mLocationListener);
            locationClient.setLocationListener(null);
            locationClient.onDestroy();
        }

        InputMethodLeakFixer.fixLeak(this);
    }
}
