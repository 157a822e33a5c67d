/*
 * Associates role strings with drawable resources used as avatar icons. getUserIcon compares the
 * given role against each constant's role string and returns the matching icon.
 */
package com.zaltedex.mpos.shengshua.enums;

import com.zaltedex.mpos.shengshua.R;

/**
 * 用户角色枚举
 */

public enum UserEnum {
    ADMIN("1", R.drawable.head_admin),
    OPERATOR("2", R.drawable.head_operator);

    String role;
    int iconRes;

    UserEnum(String role, int iconRes) {
        this.role = role;
        this.iconRes = iconRes;
    }

    public String getRole() {
        return role;
    }

    public int getIconRes() {
        return iconRes;
    }

    public static int getUserIcon(String role){
        if (ADMIN.getRole().equals(role)) {
            return ADMIN.getIconRes();
        } else if (OPERATOR.getRole().equals(role)) {
            return OPERATOR.getIconRes();
        }
        // A null, empty or unknown role falls back to the admin icon. equals is called on the
        // constant's role, so a null argument does not throw.
        return ADMIN.getIconRes();
    }

}
