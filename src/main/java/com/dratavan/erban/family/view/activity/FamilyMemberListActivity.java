/*
 * Lists a family's members and, in the search subclass, filters them as the user types. onCreate
 * loads the family's info once, keeps each member entry that is a Map in members, and hands a key
 * to showMembers, which rebuilds the adapter's list from members. The text watcher calls
 * showMembers again after every edit. Members are raw maps, so every field read goes through
 * number or a null-checked String.valueOf.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.ui.imageloader.ImageLoader;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.xchat_android_core.family.model.FamilyModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家族成员: the members the family's info lists (nick, avatar, uid and number); a tap opens the
 * member's page, which knows it was opened from the family.
 */
public class FamilyMemberListActivity extends BaseActivity {
    /**
     * It is protected so that the search subclass's start puts the id under the same key.
     */
    protected static final String EXTRA_FAMILY_ID = "familyId";
    /**
     * Holds every member loaded, unfiltered; the adapter only ever holds the filtered copy that
     * showMembers builds.
     */
    private final List<Map<?, ?>> members = new ArrayList<>();
    private MemberAdapter adapter;

    public static void start(Context context, String familyId) {
        Intent intent = new Intent(context, FamilyMemberListActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_list);
        initTitleBar(getScreenTitle());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // The position indexes the filtered list the adapter holds, so the uid is that shown
            // member's; a missing or unparsable uid reads 0 and the tap does nothing.
            long uid = number(adapter.getItem(position), "uid");
            if (uid > 0) {
                UserInfoActivity.Launcher.start(this, uid);
            }
        });
        recyclerView.setAdapter(adapter);
        if (isSearch()) {
            EditText search = findViewById(R.id.et_search);
            search.setVisibility(View.VISIBLE);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit with the trimmed text; clearing the box gives an empty
                    // key, which shows all members.
                    showMembers(s.toString().trim());
                }
            });
        }
        FamilyModel.Instance().loadFamilySimpleInfo(getIntent().getStringExtra(EXTRA_FAMILY_ID))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((info, throwable) -> {
                    if (throwable != null) {
                        toast(throwable.getMessage());
                        return;
                    }
                    // Entries that are not Maps are dropped, because every later read treats a
                    // member as a map.
                    members.clear();
                    if (info.getMembers() != null) {
                        for (Object member : info.getMembers()) {
                            if (member instanceof Map) {
                                members.add((Map<?, ?>) member);
                            }
                        }
                    }
                    // Text typed before the load finished is reapplied here. In search mode an
                    // empty box gives null, so nothing shows until a key is typed; the plain list
                    // passes "" and shows everyone.
                    String key = isSearch() ? ((EditText) findViewById(R.id.et_search)).getText().toString().trim() : "";
                    showMembers(isSearch() && key.isEmpty() ? null : key);
                });
    }

    protected String getScreenTitle() {
        return "家族成员";
    }

    protected boolean isSearch() {
        return false;
    }

    /**
     * Shows the members whose nick or number holds the key; an empty key shows all of them and a
     * null key none (the search page waits for a key).
     */
    private void showMembers(String key) {
        List<Map<?, ?>> shown = new ArrayList<>();
        if (key != null) {
            for (Map<?, ?> member : members) {
                Object nickValue = member.get("nick");
                String nick = nickValue == null ? "" : String.valueOf(nickValue);
                // The number is read through number, so a missing one becomes "0". Key "23"
                // matches number 123456, and key "0" also matches members that have no number.
                String erbanNo = String.valueOf(number(member, "erbanNo"));
                if (TextUtils.isEmpty(key) || nick.contains(key) || erbanNo.contains(key)) {
                    shown.add(member);
                }
            }
        }
        adapter.setNewData(shown);
    }

    /**
     * Reads a member's field as a long. A Number is truncated (12.7 gives 12) and text is parsed
     * ("42" gives 42); a missing map, a missing key or unparsable text gives 0.
     */
    private static long number(Map<?, ?> member, String key) {
        Object value = member == null ? null : member.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static class MemberAdapter extends BaseQuickAdapter<Map<?, ?>, BaseViewHolder> {
        MemberAdapter() {
            super(R.layout.item_team_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<?, ?> item) {
            // Only the avatar and nick are bound; a missing avatar loads null and a missing nick
            // shows an empty name.
            Object avatar = item.get("avatar");
            ImageLoader.loadAvatar(avatar == null ? null : String.valueOf(avatar), (ImageView) helper.getView(R.id.iv_avatar));
            Object nick = item.get("nick");
            helper.setText(R.id.tv_name, nick == null ? "" : String.valueOf(nick));
        }
    }
}
