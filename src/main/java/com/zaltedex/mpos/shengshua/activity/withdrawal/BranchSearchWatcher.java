/*
 * Filters SelectBranchActivity's branch names as the search text changes and hands the result to
 * showBranches; only onTextChanged does any work.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaltedex.mpos.common.utils.StringUtils;

import java.util.ArrayList;

class BranchSearchWatcher implements TextWatcher {

    SelectBranchActivity activity;
    ArrayList<String> matchedItems;

    BranchSearchWatcher(SelectBranchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 根据搜索关键字重新匹配支行
        if (StringUtils.isNotEmpty(s.toString())) {
            // A new list is built on every change, so matches from earlier text never carry over.
            matchedItems = new ArrayList<String>();
            // When branchNames is null or empty, showBranches is not called and the list on screen
            // stays as it was.
            if ((activity.branchNames != null) && (activity.branchNames.size() > 0)) {
                for (int i = 0; i < activity.branchNames.size(); i++) {
                    String item = activity.branchNames.get(i);
                    // Plain case-sensitive substring test: text "路" keeps every name containing
                    // that character anywhere.
                    if (item.contains(s)) {
                        matchedItems.add(item);
                    }

                }
                activity.showBranches(matchedItems);
            }
        } else {
            // Empty search text restores the full branchNames list, which is passed through even
            // if null.
            activity.showBranches(activity.branchNames);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
