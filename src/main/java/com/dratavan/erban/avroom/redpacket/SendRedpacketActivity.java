/*
 * Screen for sending a lucky-money packet in one of two modes, room or full-server, where the user
 * enters a packet count, a gold amount and a message. Each text watcher stores its raw input in a
 * field and calls refreshLimits, which runs the validation for the current mode, marks bad fields
 * red, shows a limit message and enables the send button only when every rule passes and the
 * message is non-empty. The wallet balance comes from PayModel, first from its cached value and
 * then from a subscription that keeps walletInfo current. Sending hands the parsed values to the
 * presenter, which answers through onSendRedpacketSuccess or onSendRedpacketFail.
 */
package com.dratavan.erban.avroom.redpacket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.Disposable;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.redpacket.record.RecordRedpacketActivity;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.pay.ChargeActivity;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.pay.bean.WalletInfo;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.CreatePresenter;
import com.dratavan.xchat_android_library.utils.NumberFormatUtil;
import com.dratavan.xchat_android_library.utils.ToastUtils;

/**
 * The presenter is built from the annotation, and the activity itself is the OpenAnimation view
 * the presenter reports back to.
 */
@CreatePresenter(SendRedpacketPresenter.class)
public class SendRedpacketActivity extends BaseMvpActivity<OpenAnimation, SendRedpacketPresenter> implements OpenAnimation {

    @BindView(R.id.tv_type_room)
    TextView tvTypeRoom;
    @BindView(R.id.tv_type_full)
    TextView tvTypeFull;
    @BindView(R.id.tv_num_hint)
    TextView tvNumHint;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.tv_num_limit)
    TextView tvNumLimit;
    @BindView(R.id.et_gold)
    EditText etGold;
    @BindView(R.id.tv_gold_surplus)
    TextView tvGoldSurplus;
    @BindView(R.id.tv_gold_limit)
    TextView tvGoldLimit;
    @BindView(R.id.et_rp_msg)
    EditText etMsg;
    @BindView(R.id.tv_msg_count)
    TextView tvMsgCount;
    @BindView(R.id.tv_gold)
    TextView tvGold;
    @BindView(R.id.rp_btn)
    Button btnSend;
    @BindView(R.id.tv_guide)
    TextView tvGuide;

    /**
     * Raw text of the count field; empty means nothing typed, and the validators parse it with
     * Integer.parseInt.
     */
    private String redpacketCount;
    /**
     * Raw text of the gold field, reset to an empty string on a mode switch; once the gold watcher
     * runs, it becomes "0" instead of empty.
     */
    private String goldAmount;
    /**
     * Length of the message text, which updateSendButton needs to be above zero before it enables
     * sending.
     */
    private int msgLength;
    /**
     * Share taken from the presenter once, shown as a whole percentage by updateGuide.
     */
    private float guideRatio;
    /**
     * Latest wallet; it stays null until one is available, and the validators then treat the
     * balance as 0.
     */
    private WalletInfo walletInfo;
    /**
     * Kept so onDestroy can cancel the wallet subscription.
     */
    private Disposable walletDisposable;
    /**
     * Chooses which validator refreshLimits runs; only setRedpacketType writes it.
     */
    private boolean isRoomType = false;
    /**
     * Launches this screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SendRedpacketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        // A null event or event code 0 is ignored.
        if (event == null || event.getEvent() == 0) {
            return;
        }

        int errorCode = event.getEvent();
        // Only codes 2 and 60 close the screen; any other code leaves it open.
        if (errorCode == 2 || errorCode == 60) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_redpacket);
        // Views must be bound before initTitleBar and initInputs, because both touch the bound
        // fields.
        ButterKnife.bind(this);
        initTitleBar(context.getResources().getString(R.string.send_rp_tit));
        initInputs();
        setStatusBar(true);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Dismisses a progress dialog left open by a send that is still pending when the screen is
        // destroyed.
        getDialogManager().dismissDialog();
        if (walletDisposable != null) {
            walletDisposable.dispose();
            walletDisposable = null;
        }
    }

    @Override
    public void initTitleBar(String title) {
        super.initTitleBar(title);
        // Looks up the bar again so the styling below applies to this layout's title bar; when it
        // is absent, the bar is left unstyled.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setImmersive(true);
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.color_FB3467));
            mTitleBar.setTitle(title);
            mTitleBar.setTitleColor(getResources().getColor(R.color.white));
            mTitleBar.setLeftImageResource(R.drawable.arrow_left_white);
            mTitleBar.setLeftClickListener(view -> onLeftClickListener());
            mTitleBar.setActionTextColor(getResources().getColor(R.color.white));
            // The text action on the right opens the packet record screen and logs a statistics
            // event.
            mTitleBar.addAction(new TitleBar.TextAction(context.getResources().getString(R.string.send_rp_subtit)) {
                @Override
                public void performAction(View view) {
                    RecordRedpacketActivity.start(context);
                    StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LUCKY_MONEY_RECORD,"房间_红包_红包记录");
                }
            });
        }
    }


    @OnClick({R.id.et_num, R.id.et_gold, R.id.tv_gold_limit, R.id.et_rp_msg, R.id.rp_btn
              , R.id.tv_type_room, R.id.tv_type_full})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.et_num:
                etNum.setCursorVisible(true);
                // Puts the cursor at the end of the current count text.
                etNum.setSelection(etNum.getText().length() );
                break;
            case R.id.et_gold:
                etGold.setCursorVisible(true);
                break;
            case R.id.et_rp_msg:
                etMsg.setCursorVisible(true);
                break;
            case R.id.rp_btn:
                // This guard covers an empty field, but goldAmount is "0" after the gold field is
                // cleared, so that case passes here and is left to the validators, which keep the
                // button disabled.
                if(TextUtils.isEmpty(redpacketCount)){
                    ToastUtils.show("输入的红包个数有误");
                    return;
                }
                if(TextUtils.isEmpty(goldAmount)){
                    ToastUtils.show("输入的红包金额有误");
                    return;
                }

                // Both values have already been checked by the validators, which is the only way
                // the button becomes enabled.
                int redpacketCount_c = Integer.parseInt(redpacketCount);
                int goldAmount_c = Integer.parseInt(goldAmount);
                // 红包描述：判断用户是否有输入文字，否则使用默认文字
                String msgStr = null;
                if (etMsg.getText() != null) {
                    msgStr = etMsg.getText().toString();
                }
                msgStr = TextUtils.isEmpty(msgStr) ? "土豪撒钱啦，快抢快抢" : msgStr;
                // Disabling the button before calling the presenter blocks a second tap;
                // onSendRedpacketFail turns it back on.
                btnSend.setEnabled(false);
                getDialogManager().showProgressDialog(context);
                getMvpPresenter().sendRedpacket(goldAmount_c,redpacketCount_c,msgStr);
                break;
            case R.id.tv_gold_limit:
                // The gold limit text opens the charge screen; it only responds while the
                // validators keep it enabled, which happens when the amount exceeds the wallet.
                ChargeActivity.start(this);
                break;
            case R.id.tv_type_full:
                // Each tab switch resets every input through setRedpacketType.
                setRedpacketType(false);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LUCKY_MONEY_ALL,"房间_红包_全服手气红包tab");
                break;
            case R.id.tv_type_room:
                setRedpacketType(true);
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LUCKY_MONEY_ROOM,"房间_红包_房间手气红包tab");
                break;
            default:
                break;
        }
    }



    @Override
    public void onSendRedpacketSuccess() {
        getDialogManager().dismissDialog();
        ToastUtils.show("发送成功");
        finish();
    }

    @Override
    public void onSendRedpacketFail(String error) {
        // The button is re-enabled so the user can retry after a failed send.
        if( !btnSend.isEnabled() ){
            btnSend.setEnabled(true);
        }
        getDialogManager().dismissDialog();
        ToastUtils.show(error);
    }




    @SuppressLint("CheckResult")
    private void initInputs(){
        // The ratio is read once, so the guide text does not follow later changes made in the
        // presenter.
        guideRatio = getMvpPresenter().getRedpacketRate();
        // The cached wallet lets validation work before the subscription delivers, and the balance
        // line stays hidden until then.
        walletInfo = PayModel.get().getCurrentWalletInfo();
        tvGoldSurplus.setVisibility(View.GONE);
        // Each wallet emission replaces walletInfo unless it is null, and then refreshes the
        // balance text; an error only refreshes the text from the value already held.
        walletDisposable = PayModel.get().getWalletInfo()
                .compose(bindToLifecycle())
                .subscribe(walletInfo1 -> {
                    if (walletInfo1 != null) {
                        walletInfo = walletInfo1;
                    }
                    updateGoldSurplus();
                }, throwable -> updateGoldSurplus());
        // 控制tab
        boolean roomType = getMvpPresenter().isRoomRedpacketOpen();
        boolean fullType = getMvpPresenter().isFullRedpacketOpen();
        if(roomType){
            tvTypeRoom.setVisibility(View.VISIBLE);
            setRedpacketType(true);
        }
        if(fullType){
            tvTypeFull.setVisibility(View.VISIBLE);
            if(!roomType){
                setRedpacketType(false);
            }
        }
        // When neither mode is open, no setRedpacketType call runs here, so isRoomType stays false
        // and full-mode rules apply.
        updateGuide();
        // 个数输入框
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String etStr =  editable.toString();
                // A leading zero is removed when more text follows, so "05" becomes "5"; a lone
                // "0" is kept.
                if(etStr.length()>1 && etStr.startsWith("0") ){
                    editable.replace(0,1,"");
                }
                redpacketCount = etStr;
                refreshLimits();
            }
        });
        // 金额输入框
        etGold.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String etStr =  editable.toString();
                // Replacing the text fires this watcher again with the stripped string, so this
                // pass returns and the nested pass stores the value.
                if(etStr.length()>1 && etStr.startsWith("0") ){
                    editable.replace(0,1,"");
                    return;
                }
                // An empty field is stored as "0", so validators then see the amount 0 rather than
                // a missing value.
                goldAmount = TextUtils.isEmpty(etStr) ? "0" : etStr;
                tvGold.setText(goldAmount);
                refreshLimits();
            }
        });
        // 输入框
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Message edits revalidate as well, because the send button also depends on the
                // message length.
                msgLength = editable.length();
                tvMsgCount.setText( msgLength   +"/20");
                refreshLimits();
            }
        });
    }

    /**
     * Sends the current inputs to the validator that matches the selected mode.
     */
    private void refreshLimits(){
        if( isRoomType){
            checkRoomLimits();
        }else {
            checkFullLimits();
        }
    }

    /**
     * Room-mode rules are a count from 1 to 200, and gold of at least 500, at most the wallet
     * balance and at least 10 per packet.
     */
    private void checkRoomLimits(){
        boolean numNull = TextUtils.isEmpty(redpacketCount);
        boolean goldNull = TextUtils.isEmpty(goldAmount);
        // With both fields empty, all errors are cleared and sending stays off.
        if( numNull && goldNull){
            setLimitState( false,tvNumLimit,etNum,-1);
            setLimitState( false,tvGoldLimit,etGold,-1);
            btnSend.setEnabled(false);
            return;
        }
        // With only the count entered, the gold hint is updated to the minimum total for that
        // count.
        if(goldNull){
            int count = Integer.parseInt(redpacketCount);
            boolean limit = count > 200 || count <= 0;
            if(limit){// 红包个数超限
                setLimitState( true,tvNumLimit,etNum ,R.string.rp_num_limit2);
                tvGoldLimit.setEnabled(false);
            }else {
                setLimitState( false,tvNumLimit,etNum,-1);
                // The minimum is 500 below 50 packets and 10 per packet from 50 on; for example,
                // 60 packets gives the hint "600~100000".
                if(count < 50){
                    etGold.setHint("500~100000");
                }else {
                    etGold.setHint((count * 10) + "~100000");
                }
            }
            setLimitState( false,tvGoldLimit,etGold,-1);
            btnSend.setEnabled(false);
            return;
        }
        // Message used when the amount is between 1 and 499; an amount of 0 or less uses
        // rp_gold_limit instead.
        int limitTip = R.string.rp_gold_limit3;
        if( numNull ) {
            int goldCount = Integer.parseInt(goldAmount);
            // The balance is truncated to int, and a missing wallet counts as 0, so any positive
            // amount then exceeds it.
            int wallet = walletInfo != null ? (int)walletInfo.getGoldNum() : 0;
            boolean limit = goldCount > wallet;

            // When the amount is over balance, the balance line turns red and the limit text is
            // enabled so a tap opens the charge screen.
            if(limit){// 金额超出余额
                setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit2);
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_FB3467));
                tvGoldLimit.setEnabled(true);
            }else {
                boolean xlimit = goldCount < 500;
                if(xlimit){
                    int msg = goldCount <= 0 ? R.string.rp_gold_limit :  limitTip;
                    setLimitState( true,tvGoldLimit,etGold,msg);
                }else {
                    setLimitState( false,tvGoldLimit,etGold,-1);
                }
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                tvGoldLimit.setEnabled(false);
            }
            setLimitState( false,tvNumLimit,etNum,-1);
            btnSend.setEnabled(false);
            return;
        }
        // Both fields are filled; errors on the count and on the gold are checked together.
        int count = Integer.parseInt(redpacketCount);
        int goldCount = Integer.parseInt(goldAmount);
        int wallet = walletInfo != null ? (int)walletInfo.getGoldNum() : 0;

        boolean numLimit = count > 200 ||  count <= 0;
        boolean goldLimit = goldCount > wallet;
        // An out-of-range count keeps sending disabled whatever the gold check finds.
        if(numLimit){
            setLimitState( true,tvNumLimit,etNum ,R.string.rp_num_limit2);
            if(goldLimit){// 都有错误
                setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit2);
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_FB3467));
                tvGoldLimit.setEnabled(true);
            }else {
                boolean xlimit = goldCount < 500;
                if(xlimit){
                    int msg = goldCount <= 0 ? R.string.rp_gold_limit : limitTip;
                    setLimitState( true,tvGoldLimit,etGold,msg);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                }else {
                    setLimitState( false,tvGoldLimit,etGold,-1);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                }
            }
            btnSend.setEnabled(false);
        }else {
            if(goldLimit){
                setLimitState( false,tvNumLimit,etNum,-1);
                setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit2);
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_FB3467));
                tvGoldLimit.setEnabled(true);
                btnSend.setEnabled(false);
            }else {
                boolean xlimit = goldCount < 500;
                if(xlimit){
                    setLimitState( false,tvNumLimit,etNum,-1);
                    int msg = goldCount <= 0 ? R.string.rp_gold_limit :  limitTip;
                    setLimitState( true,tvGoldLimit,etGold,msg);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                }else{
                    // The per-packet floor is checked last; for example, 60 packets with 500 gold
                    // needs 600, so the count field is flagged with rp_num_limit.
                    boolean biLimit = count * 10 > goldCount;
                    if(biLimit){
                        setLimitState( true,tvNumLimit,etNum,R.string.rp_num_limit);
                        setLimitState( false,tvGoldLimit,etGold,-1);
                        tvGoldLimit.setEnabled(false);
                        btnSend.setEnabled(false);
                    }else{
                        setLimitState( false,tvNumLimit,etNum,-1);
                        setLimitState( false,tvGoldLimit,etGold,-1);
                        tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                        tvGoldLimit.setEnabled(false);
                        // Only when all checks pass does the message length decide whether sending
                        // is enabled.
                        updateSendButton();
                    }


                }
            }
        }
    }

    /**
     * Full-server rules are a count from 10 to 200 and gold from 10000 up to the wallet balance,
     * with no per-packet floor.
     */
    private void checkFullLimits(){
        boolean numNull = TextUtils.isEmpty(redpacketCount);
        boolean goldNull = TextUtils.isEmpty(goldAmount);
        if( numNull && goldNull){
            setLimitState( false,tvNumLimit,etNum,-1);
            setLimitState( false,tvGoldLimit,etGold,-1);
            btnSend.setEnabled(false);
            return;
        }
        if(goldNull){
            int count = Integer.parseInt(redpacketCount);
            // Unlike room mode, 1 to 9 packets is already out of range.
            boolean limit = count > 200 || count < 10;
            if(limit){// 红包个数超限
                setLimitState( true,tvNumLimit,etNum,R.string.rp_num_limit2);
                tvGoldLimit.setEnabled(false);
            }else {
                setLimitState( false,tvNumLimit,etNum,-1);
                // The hint is fixed here because the full-server minimum does not depend on the
                // count.
                etGold.setHint(10000 + "~100000");
            }
            setLimitState( false,tvGoldLimit,etGold,-1);
            btnSend.setEnabled(false);
            return;
        }

        // Message for an amount between 1 and 9999; an amount of 0 or less uses rp_gold_limit
        // instead.
        int limitTip = R.string.rp_gold_limit4;
        if( numNull ) {
            int goldCount = Integer.parseInt(goldAmount);
            int wallet = walletInfo != null ? (int)walletInfo.getGoldNum() : 0;
            boolean limit = goldCount > wallet;
            if(limit){// 金额超出余额
                setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit2);
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_FB3467));
                tvGoldLimit.setEnabled(true);
            }else {
                boolean xlimit = goldCount < 10000;
                if(xlimit){
                    int msg = goldCount <= 0 ? R.string.rp_gold_limit :  limitTip;
                    setLimitState( true,tvGoldLimit,etGold,msg);
                }else {
                    setLimitState( false,tvGoldLimit,etGold,-1);
                }
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                tvGoldLimit.setEnabled(false);
            }
            setLimitState( false,tvNumLimit,etNum,-1);
            btnSend.setEnabled(false);
            return;
        }

        int count = Integer.parseInt(redpacketCount);
        int goldCount = Integer.parseInt(goldAmount);
        int wallet = walletInfo != null ? (int)walletInfo.getGoldNum() : 0;
        boolean numLimit = count > 200 ||  count < 10;
        boolean goldLimit = goldCount > wallet;

        if(numLimit){
            setLimitState( true,tvNumLimit,etNum ,R.string.rp_num_limit2);
            if(goldLimit){
                setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit2);
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_FB3467));
                tvGoldLimit.setEnabled(true);
            }else {
                // With both fields filled, a low amount always shows rp_gold_limit4, even for 0.
                boolean xlimit = goldCount < 10000;
                if(xlimit){
                    setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit4);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                }else {
                    setLimitState( false,tvGoldLimit,etGold,-1);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                }
            }
            btnSend.setEnabled(false);
        }else {
            if(goldLimit){
                setLimitState( false,tvNumLimit,etNum,-1);
                setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit2);
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_FB3467));
                tvGoldLimit.setEnabled(true);
                btnSend.setEnabled(false);
            }else {
                boolean xlimit = goldCount < 10000;
                if(xlimit){
                    setLimitState( false,tvNumLimit,etNum,-1);
                    setLimitState( true,tvGoldLimit,etGold,R.string.rp_gold_limit4);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                }else{
                    setLimitState( false,tvNumLimit,etNum,-1);
                    setLimitState( false,tvGoldLimit,etGold,-1);
                    tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
                    tvGoldLimit.setEnabled(false);
                    // As in room mode, the message length makes the final decision on sending.
                    updateSendButton();
                }
            }
        }
    }


    /**
     * The final gate once both fields are valid; an empty message keeps sending disabled.
     */
    private void updateSendButton(){
        if(msgLength > 0){
            btnSend.setEnabled(true);
        }else {
            btnSend.setEnabled(false);
        }
    }

    /**
     * Marks one input: when limit is true the text turns red and tv shows resId; when false tv is
     * hidden and resId is ignored, so callers pass -1.
     */
    private void setLimitState(boolean limit , TextView tv, EditText et,int resId ){
        et.setTextColor(limit ? context.getResources().getColor(R.color.color_FB3467) : context.getResources().getColor(R.color.black) );
        tv.setVisibility(limit ? View.VISIBLE :View.GONE );
        if(limit){
            tv.setText(resId);
        } else {
            // Clearing the gold error also puts the balance line back to grey.
            if( tv == tvGoldLimit){
                tvGoldSurplus.setTextColor(context.getResources().getColor(R.color.color_8D8D8D));
            }
        }
    }


    /**
     * For example, a ratio of 0.5 gives "50%"; the fraction beyond whole percent is dropped by the
     * int cast.
     */
    private void updateGuide(){
        String str = (int)(guideRatio*100) + "%";
        tvGuide.setText(getString(R.string.rp_guide,str));
    }

    /**
     * Switches mode, tells the presenter, and resets all inputs to their defaults.
     */
    private void setRedpacketType(boolean isRoom){
        isRoomType = isRoom;
        tvTypeRoom.setSelected(isRoom);
        tvTypeFull.setSelected( !isRoom );
        getMvpPresenter().setSendType(isRoom);
        // 重置
        String msg = context.getResources().getString(R.string.rp_msg_default);
        msgLength = msg.length();
        tvMsgCount.setText(msgLength + "/20");
        // Setting the fields fires the watchers and their validation in the middle of this reset,
        // so the fields are cleared again below.
        etMsg.setText(msg);
        etNum.setText("");
        etGold.setText("");
        etGold.setHint("0");
        tvGold.setText("0");
        btnSend.setEnabled(false);
        // Cleared after the setText calls, because the gold watcher has just set goldAmount to
        // "0".
        redpacketCount = "";
        goldAmount = "";
        if(isRoom){// 房间 500 ~ 10万
            tvNumHint.setText(R.string.rp_num_max);
        }else {
            tvNumHint.setText(R.string.rp_num_max2);// 全服 1万 ~ 10万

        }
        // Any error left over from the watchers firing during the reset is cleared.
        setLimitState( false,tvNumLimit,etNum,-1);
        setLimitState( false,tvGoldLimit,etGold,-1);
    }


    /**
     * Shows the formatted balance, or hides the line while no wallet is known.
     */
    private void updateGoldSurplus(){
        if( walletInfo == null){
            tvGoldSurplus.setVisibility(View.GONE);
            return;
        }
        tvGoldSurplus.setVisibility(View.VISIBLE);
        tvGoldSurplus.setText(context.getResources().getString(R.string.rp_gold_max, NumberFormatUtil.format(walletInfo.getGoldNum())));
    }
}
