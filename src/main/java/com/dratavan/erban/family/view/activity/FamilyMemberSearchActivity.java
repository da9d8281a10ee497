/*
 * Reuses the member list as a search page: the overrides retitle it and turn on the search box,
 * and no members show until text is typed.
 */
package com.dratavan.erban.family.view.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 搜索家族成员: the family's members whose nick or number holds the text typed.
 */
public class FamilyMemberSearchActivity extends FamilyMemberListActivity {

    public static void start(Context context, String familyId) {
        Intent intent = new Intent(context, FamilyMemberSearchActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    @Override
    protected String getScreenTitle() {
        return "搜索成员";
    }

    @Override
    protected boolean isSearch() {
        return true;
    }
}
