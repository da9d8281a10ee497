/*
 * Maps each layout resource id to the binding class that wraps its inflated root, maps a root
 * view's tag string back to its layout id, and maps BR ids to variable names. The tag lookup and
 * the id lookup form one path: getLayoutId turns a tag such as "layout/item_prize_0" into
 * R.layout.item_prize, and getDataBinder turns that id plus the root view into a new
 * ItemPrizeBinding. Both switches list the same layouts in the same order, so a layout added to
 * one must be added to the other or it cannot be bound from its tag. Nothing is cached: each
 * successful getDataBinder call builds a new binding.
 */
package android.databinding;

import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.databinding.AboutBinding;
import com.dratavan.erban.databinding.AccountSettingsBinding;
import com.dratavan.erban.databinding.ActivityGoldNewBinding;
import com.dratavan.erban.databinding.ActivityRecyclerviewBinding;
import com.dratavan.erban.databinding.ActivityRoomAssistantSettingBinding;
import com.dratavan.erban.databinding.ActivityUserInfoBinding;
import com.dratavan.erban.databinding.BillBinding;
import com.dratavan.erban.databinding.BillGiftBinding;
import com.dratavan.erban.databinding.CarDetailBinding;
import com.dratavan.erban.databinding.ChangePasswordBinding;
import com.dratavan.erban.databinding.ContributeBinding;
import com.dratavan.erban.databinding.CpExplainBinding;
import com.dratavan.erban.databinding.DecorationStoreBinding;
import com.dratavan.erban.databinding.DialogLiveTagBinding;
import com.dratavan.erban.databinding.DialogRoomShowsBinding;
import com.dratavan.erban.databinding.DialogRuleBinding;
import com.dratavan.erban.databinding.DialogSexMatchBinding;
import com.dratavan.erban.databinding.FeedbackBinding;
import com.dratavan.erban.databinding.FragmentRecyclerBinding;
import com.dratavan.erban.databinding.FragmentRoomCharmListBinding;
import com.dratavan.erban.databinding.GameInviteBinding;
import com.dratavan.erban.databinding.GameItemBinding2;
import com.dratavan.erban.databinding.GameItemBinding;
import com.dratavan.erban.databinding.GameMatchBinding;
import com.dratavan.erban.databinding.GameNameBinding;
import com.dratavan.erban.databinding.GamePrepareBinding;
import com.dratavan.erban.databinding.GameResultBinding;
import com.dratavan.erban.databinding.GameResultBinding2;
import com.dratavan.erban.databinding.GameSeatBinding;
import com.dratavan.erban.databinding.GameSelectBinding;
import com.dratavan.erban.databinding.GiftBroadcastBinding;
import com.dratavan.erban.databinding.GiftGridItemBinding;
import com.dratavan.erban.databinding.GiftPagerBinding;
import com.dratavan.erban.databinding.GiftPopupBinding;
import com.dratavan.erban.databinding.GiftSendDialogBinding;
import com.dratavan.erban.databinding.HomeFragmentBinding;
import com.dratavan.erban.databinding.HomePartBinding;
import com.dratavan.erban.databinding.HomeRoomItemBinding;
import com.dratavan.erban.databinding.ItemCarShopBinding;
import com.dratavan.erban.databinding.ItemHomeGameBinding;
import com.dratavan.erban.databinding.ItemPrizeBinding;
import com.dratavan.erban.databinding.KeyBuyItemBinding;
import com.dratavan.erban.databinding.KeyDeficiencyBinding;
import com.dratavan.erban.databinding.LiveSkillSelectBinding;
import com.dratavan.erban.databinding.MainDrawerBinding;
import com.dratavan.erban.databinding.MainTabsBinding;
import com.dratavan.erban.databinding.MonsterHuntingBinding;
import com.dratavan.erban.databinding.MyDecorationCommonBinding;
import com.dratavan.erban.databinding.MyHeadWearItemBinding;
import com.dratavan.erban.databinding.PairUserBinding;
import com.dratavan.erban.databinding.PmModeBinding;
import com.dratavan.erban.databinding.PmPasswordBinding;
import com.dratavan.erban.databinding.ProfileFragmentBinding;
import com.dratavan.erban.databinding.RadioGroupBinding;
import com.dratavan.erban.databinding.RegisterBinding;
import com.dratavan.erban.databinding.RoomActionBinding;
import com.dratavan.erban.databinding.RoomContainerBinding;
import com.dratavan.erban.databinding.RoomOwnerBinding;
import com.dratavan.erban.databinding.RoomPanelBinding;
import com.dratavan.erban.databinding.RoomSettingsBinding;
import com.dratavan.erban.databinding.SplashAdBinding;
import com.dratavan.erban.databinding.TabIconBinding;
import com.dratavan.erban.databinding.TabRadioBinding;
import com.dratavan.erban.databinding.UserInfoBinding;
import com.dratavan.erban.databinding.UserWatchBinding;
import com.dratavan.erban.databinding.WebViewBinding;

/**
 * What a data-binding build generates for the app: which binding class binds each layout, the
 * layouts' root tags and the names of the BR ids. DataBindingUtil and ViewDataBinding ask it.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * There is no state to set up, so any instance answers every lookup the same way.
     */
    public DataBinderMapper() {
    }

    /** The binding of a layout with one root view, or null when the layout has none. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A switch on the layout id needs every R.layout value to be a compile-time constant, and
        // two layouts sharing an id would be a duplicate case label that stops compilation. Each
        // case passes the component and the already inflated root view straight to the binding's
        // constructor. An id not listed here reaches the null after the switch.
        switch (layoutId) {
            case R.layout.activity_about:
                return new AboutBinding(bindingComponent, view);
            case R.layout.activity_bills:
                return new BillBinding(bindingComponent, view);
            case R.layout.activity_bills_gift:
                return new BillGiftBinding(bindingComponent, view);
            case R.layout.activity_decoration_store:
                return new DecorationStoreBinding(bindingComponent, view);
            case R.layout.activity_feedback:
                return new FeedbackBinding(bindingComponent, view);
            case R.layout.activity_gold_new:
                return new ActivityGoldNewBinding(bindingComponent, view);
            // activity_main is bound by MainDrawerBinding, not by a class named after the layout.
            // To find the binding for a layout, search this switch by layout rather than guessing
            // from class names.
            case R.layout.activity_main:
                return new MainDrawerBinding(bindingComponent, view);
            case R.layout.activity_modify_pwd:
                return new ChangePasswordBinding(bindingComponent, view);
            // Several pairs from here on follow the same pattern: activity_match gives
            // GameSeatBinding, activity_my_decoration gives CarDetailBinding, and
            // activity_room_create gives HomePartBinding. Renaming a binding class means changing
            // only its case here. Renaming a layout means changing both this case and its tag in
            // getLayoutId.
            case R.layout.activity_match:
                return new GameSeatBinding(bindingComponent, view);
            case R.layout.activity_monster_hunting:
                return new MonsterHuntingBinding(bindingComponent, view);
            case R.layout.activity_my_decoration:
                return new CarDetailBinding(bindingComponent, view);
            case R.layout.activity_patriarch_mode:
                return new PmModeBinding(bindingComponent, view);
            case R.layout.activity_patriarch_password:
                return new PmPasswordBinding(bindingComponent, view);
            // activity_recyclerview_bind here and fragment_rexylerview_bind further down are
            // different layouts with different bindings, ActivityRecyclerviewBinding and
            // FragmentRecyclerBinding. The fragment layout's spelling must be kept as is, because
            // its tag in getLayoutId uses the same spelling.
            case R.layout.activity_recyclerview_bind:
                return new ActivityRecyclerviewBinding(bindingComponent, view);
            case R.layout.activity_room_assistant_setting:
                return new ActivityRoomAssistantSettingBinding(bindingComponent, view);
            case R.layout.activity_room_create:
                return new HomePartBinding(bindingComponent, view);
            case R.layout.activity_room_setting:
                return new RoomSettingsBinding(bindingComponent, view);
            // activity_select_friend is bound by MainTabsBinding and activity_setting by
            // AccountSettingsBinding. As elsewhere, the binding type comes from this mapping, not
            // from the layout name.
            case R.layout.activity_select_friend:
                return new MainTabsBinding(bindingComponent, view);
            case R.layout.activity_setting:
                return new AccountSettingsBinding(bindingComponent, view);
            case R.layout.activity_splash:
                return new SplashAdBinding(bindingComponent, view);
            case R.layout.activity_user_info:
                return new ActivityUserInfoBinding(bindingComponent, view);
            case R.layout.activity_user_match:
                return new GameMatchBinding(bindingComponent, view);
            case R.layout.activity_verify_phone:
                return new RegisterBinding(bindingComponent, view);
            // Further down, dialog_game_select returns GiftPagerBinding and dialog_create_room
            // returns CpExplainBinding. The constructor chosen here decides which fields and
            // setters the caller gets back, so casting the result to another binding type for that
            // layout fails at run time.
            case R.layout.dialog_bottom_gift:
                return new GiftSendDialogBinding(bindingComponent, view);
            // dialog_buy_key gives KeyBuyItemBinding, and dialog_filtrate below gives
            // RadioGroupBinding.
            case R.layout.dialog_buy_key:
                return new KeyBuyItemBinding(bindingComponent, view);
            case R.layout.dialog_create_action:
                return new RoomActionBinding(bindingComponent, view);
            case R.layout.dialog_create_room:
                return new CpExplainBinding(bindingComponent, view);
            case R.layout.dialog_filtrate:
                return new RadioGroupBinding(bindingComponent, view);
            case R.layout.dialog_game_result:
                return new GameResultBinding(bindingComponent, view);
            case R.layout.dialog_game_select:
                return new GiftPagerBinding(bindingComponent, view);
            case R.layout.dialog_key_deficiency:
                return new KeyDeficiencyBinding(bindingComponent, view);
            case R.layout.dialog_live_tag:
                return new DialogLiveTagBinding(bindingComponent, view);
            case R.layout.dialog_room_shows:
                return new DialogRoomShowsBinding(bindingComponent, view);
            case R.layout.dialog_rule:
                return new DialogRuleBinding(bindingComponent, view);
            // These two dialog cases sit after dialog_rule, not in alphabetical place. Case order
            // has no effect on a switch, but keeping the same order as getLayoutId makes the two
            // lists easy to compare.
            case R.layout.dialog_gift_broadcast:
                return new GiftBroadcastBinding(bindingComponent, view);
            case R.layout.dialog_gift_popup:
                return new GiftPopupBinding(bindingComponent, view);
            case R.layout.dialog_sex_match:
                return new DialogSexMatchBinding(bindingComponent, view);
            // fragment_av_room_game is bound by RoomPanelBinding, and the two box-prize fragments
            // by TabIconBinding (help) and TabRadioBinding (record). Code that inflates these
            // fragments receives those types.
            case R.layout.fragment_av_room_game:
                return new RoomPanelBinding(bindingComponent, view);
            case R.layout.fragment_box_prize_help:
                return new TabIconBinding(bindingComponent, view);
            case R.layout.fragment_box_prize_record:
                return new TabRadioBinding(bindingComponent, view);
            case R.layout.fragment_chatroom_game_main:
                return new RoomOwnerBinding(bindingComponent, view);
            case R.layout.fragment_common_web_view:
                return new WebViewBinding(bindingComponent, view);
            case R.layout.fragment_game_home:
                return new HomeFragmentBinding(bindingComponent, view);
            case R.layout.fragment_me:
                return new UserInfoBinding(bindingComponent, view);
            case R.layout.fragment_rexylerview_bind:
                return new FragmentRecyclerBinding(bindingComponent, view);
            case R.layout.fragment_room_charm_list:
                return new FragmentRoomCharmListBinding(bindingComponent, view);
            // fragment_userinfo_v2 gives ProfileFragmentBinding, fragment_me gives UserInfoBinding
            // and activity_user_info gives ActivityUserInfoBinding: three user layouts, three
            // distinct binding classes.
            case R.layout.fragment_userinfo_v2:
                return new ProfileFragmentBinding(bindingComponent, view);
            case R.layout.frg_my_decoration_common:
                return new MyDecorationCommonBinding(bindingComponent, view);
            case R.layout.item_car_shop:
                return new ItemCarShopBinding(bindingComponent, view);
            case R.layout.item_gift_grid:
                return new GiftGridItemBinding(bindingComponent, view);
            case R.layout.item_head_wear:
                return new MyHeadWearItemBinding(bindingComponent, view);
            case R.layout.item_home_game:
                return new ItemHomeGameBinding(bindingComponent, view);
            // item_home_two_n gives HomeRoomItemBinding, item_im_game_select gives GameNameBinding
            // and item_live_tag_dialog gives LiveSkillSelectBinding. Adapters inflating these rows
            // get those types back.
            case R.layout.item_home_two_n:
                return new HomeRoomItemBinding(bindingComponent, view);
            case R.layout.item_im_game_select:
                return new GameNameBinding(bindingComponent, view);
            case R.layout.item_live_tag_dialog:
                return new LiveSkillSelectBinding(bindingComponent, view);
            case R.layout.item_prize:
                return new ItemPrizeBinding(bindingComponent, view);
            case R.layout.item_room_game:
                return new GameItemBinding(bindingComponent, view);
            // The layout_game_* group maps to bindings with unrelated names: invite_self to
            // GamePrepareBinding, playing to UserWatchBinding and result_audience to
            // PairUserBinding. layout_game_prepared and layout_game_result use the numbered
            // classes GameItemBinding2 and GameResultBinding2, which are distinct from
            // GameItemBinding (item_room_game) and GameResultBinding (dialog_game_result).
            case R.layout.layout_game_invite_other:
                return new GameInviteBinding(bindingComponent, view);
            case R.layout.layout_game_invite_self:
                return new GamePrepareBinding(bindingComponent, view);
            case R.layout.layout_game_playing:
                return new UserWatchBinding(bindingComponent, view);
            case R.layout.layout_game_prepared:
                return new GameItemBinding2(bindingComponent, view);
            case R.layout.layout_game_result:
                return new GameResultBinding2(bindingComponent, view);
            case R.layout.layout_game_result_audience:
                return new PairUserBinding(bindingComponent, view);
            case R.layout.layout_game_select:
                return new GameSelectBinding(bindingComponent, view);
            // layout_micro_view gives RoomContainerBinding, and the contribute fragment below
            // gives ContributeBinding.
            case R.layout.layout_micro_view:
                return new RoomContainerBinding(bindingComponent, view);
            // This is the last entry. A new layout goes in as another case before the closing
            // brace, paired with its tag in getLayoutId.
            case R.layout.mic_person_sub_contribute_fragment:
                return new ContributeBinding(bindingComponent, view);
        }
        // Returning null rather than throwing leaves it to the caller to decide what an unknown
        // layout means. Callers must check for null before using the binding.
        return null;
    }

    /** The binding of a merge layout from its root views, or null when the layout has none. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Every layout id, listed or not, yields null here. A caller that passes several root
        // views gets no binding and must treat null as not bound.
        return null;
    }

    /** The layout whose root carries the tag ("layout/<name>_0"), or 0. */
    int getLayoutId(String tag) {
        // The null check must come before the switch. A switch on a null String throws
        // NullPointerException, so a view without a tag would crash the lookup instead of getting
        // 0.
        if (tag == null) {
            return 0;
        }
        // A String switch compares by hashCode and then equals, so a tag must match exactly,
        // including the "layout/" prefix and the "_0" suffix. For example, "layout/dialog_rule_0"
        // gives R.layout.dialog_rule, while "dialog_rule_0" or "layout/dialog_rule_1" reach the 0
        // at the end.
        switch (tag) {
            // Each tag is the layout's file name placed between "layout/" and "_0". The set and
            // order of names match the cases of getDataBinder one for one.
            case "layout/activity_about_0":
                return R.layout.activity_about;
            case "layout/activity_bills_0":
                return R.layout.activity_bills;
            case "layout/activity_bills_gift_0":
                return R.layout.activity_bills_gift;
            case "layout/activity_decoration_store_0":
                return R.layout.activity_decoration_store;
            case "layout/activity_feedback_0":
                return R.layout.activity_feedback;
            case "layout/activity_gold_new_0":
                return R.layout.activity_gold_new;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_modify_pwd_0":
                return R.layout.activity_modify_pwd;
            case "layout/activity_match_0":
                return R.layout.activity_match;
            case "layout/activity_monster_hunting_0":
                return R.layout.activity_monster_hunting;
            case "layout/activity_my_decoration_0":
                return R.layout.activity_my_decoration;
            case "layout/activity_patriarch_mode_0":
                return R.layout.activity_patriarch_mode;
            case "layout/activity_patriarch_password_0":
                return R.layout.activity_patriarch_password;
            case "layout/activity_recyclerview_bind_0":
                return R.layout.activity_recyclerview_bind;
            case "layout/activity_room_assistant_setting_0":
                return R.layout.activity_room_assistant_setting;
            case "layout/activity_room_create_0":
                return R.layout.activity_room_create;
            case "layout/activity_room_setting_0":
                return R.layout.activity_room_setting;
            case "layout/activity_select_friend_0":
                return R.layout.activity_select_friend;
            case "layout/activity_setting_0":
                return R.layout.activity_setting;
            case "layout/activity_splash_0":
                return R.layout.activity_splash;
            case "layout/activity_user_info_0":
                return R.layout.activity_user_info;
            case "layout/activity_user_match_0":
                return R.layout.activity_user_match;
            case "layout/activity_verify_phone_0":
                return R.layout.activity_verify_phone;
            case "layout/dialog_bottom_gift_0":
                return R.layout.dialog_bottom_gift;
            case "layout/dialog_buy_key_0":
                return R.layout.dialog_buy_key;
            case "layout/dialog_create_action_0":
                return R.layout.dialog_create_action;
            case "layout/dialog_create_room_0":
                return R.layout.dialog_create_room;
            case "layout/dialog_filtrate_0":
                return R.layout.dialog_filtrate;
            case "layout/dialog_game_result_0":
                return R.layout.dialog_game_result;
            case "layout/dialog_game_select_0":
                return R.layout.dialog_game_select;
            case "layout/dialog_key_deficiency_0":
                return R.layout.dialog_key_deficiency;
            case "layout/dialog_live_tag_0":
                return R.layout.dialog_live_tag;
            case "layout/dialog_room_shows_0":
                return R.layout.dialog_room_shows;
            case "layout/dialog_rule_0":
                return R.layout.dialog_rule;
            case "layout/dialog_gift_broadcast_0":
                return R.layout.dialog_gift_broadcast;
            case "layout/dialog_gift_popup_0":
                return R.layout.dialog_gift_popup;
            case "layout/dialog_sex_match_0":
                return R.layout.dialog_sex_match;
            case "layout/fragment_av_room_game_0":
                return R.layout.fragment_av_room_game;
            case "layout/fragment_box_prize_help_0":
                return R.layout.fragment_box_prize_help;
            case "layout/fragment_box_prize_record_0":
                return R.layout.fragment_box_prize_record;
            case "layout/fragment_chatroom_game_main_0":
                return R.layout.fragment_chatroom_game_main;
            case "layout/fragment_common_web_view_0":
                return R.layout.fragment_common_web_view;
            case "layout/fragment_game_home_0":
                return R.layout.fragment_game_home;
            case "layout/fragment_me_0":
                return R.layout.fragment_me;
            case "layout/fragment_rexylerview_bind_0":
                return R.layout.fragment_rexylerview_bind;
            case "layout/fragment_room_charm_list_0":
                return R.layout.fragment_room_charm_list;
            case "layout/fragment_userinfo_v2_0":
                return R.layout.fragment_userinfo_v2;
            case "layout/frg_my_decoration_common_0":
                return R.layout.frg_my_decoration_common;
            case "layout/item_car_shop_0":
                return R.layout.item_car_shop;
            case "layout/item_gift_grid_0":
                return R.layout.item_gift_grid;
            case "layout/item_head_wear_0":
                return R.layout.item_head_wear;
            case "layout/item_home_game_0":
                return R.layout.item_home_game;
            case "layout/item_home_two_n_0":
                return R.layout.item_home_two_n;
            case "layout/item_im_game_select_0":
                return R.layout.item_im_game_select;
            case "layout/item_live_tag_dialog_0":
                return R.layout.item_live_tag_dialog;
            case "layout/item_prize_0":
                return R.layout.item_prize;
            case "layout/item_room_game_0":
                return R.layout.item_room_game;
            case "layout/layout_game_invite_other_0":
                return R.layout.layout_game_invite_other;
            case "layout/layout_game_invite_self_0":
                return R.layout.layout_game_invite_self;
            case "layout/layout_game_playing_0":
                return R.layout.layout_game_playing;
            case "layout/layout_game_prepared_0":
                return R.layout.layout_game_prepared;
            case "layout/layout_game_result_0":
                return R.layout.layout_game_result;
            case "layout/layout_game_result_audience_0":
                return R.layout.layout_game_result_audience;
            case "layout/layout_game_select_0":
                return R.layout.layout_game_select;
            case "layout/layout_micro_view_0":
                return R.layout.layout_micro_view;
            // This pairs with the last case of getDataBinder; removing a layout means removing it
            // in both places.
            case "layout/mic_person_sub_contribute_fragment_0":
                return R.layout.mic_person_sub_contribute_fragment;
        }
        // 0 is the no-layout answer, and it cannot collide with a real layout because Android
        // resource ids are never 0.
        return 0;
    }

    /** The name of a BR id, or null. */
    String convertBrIdToString(int id) {
        // The ids are the BR constants, and each number has one name here. So 5 always gives
        // "gameInfo" even though BR.userGameInfo is also 5, and 26 gives "viewModel". Numbers with
        // no case, such as 1, 15, 17, 19 and 27, return null, as do negatives and anything above
        // 28.
        switch (id) {
            // 0 is BR._all, the id data binding uses to stand for every variable of a binding at
            // once.
            case 0:
                return "_all";
            case 2:
                return "bannerInfo";
            case 3:
                return "click";
            case 4:
                return "clickListener";
            case 5:
                return "gameInfo";
            case 6:
                return "data";
            case 7:
                return "hideBadge";
            case 8:
                return "hideLabel";
            case 9:
                return "headWearInfo";
            case 10:
                return "room";
            case 11:
                return "isSelf";
            case 12:
                return "model";
            case 13:
                return "item";
            case 14:
                return "teamMemberInfo";
            case 16:
                return "position";
            case 18:
                return "roomInfo";
            case 20:
                return "radishWalletInfo";
            case 21:
                return "skill";
            case 22:
                return "teamInfo";
            case 23:
                return "topInfo";
            case 24:
                return "teamTransactionRecordInfo";
            case 25:
                return "userInfo";
            case 26:
                return "viewModel";
            case 28:
                return "walletInfo";
        }
        // null means this mapper has no name for the id. Callers turning ids into names should
        // expect it for the gaps in the numbering.
        return null;
    }
}
