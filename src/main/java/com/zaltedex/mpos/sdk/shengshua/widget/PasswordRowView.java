/*
 * Sets up a horizontal row padded 25 dp at the sides and 8 dp top and bottom. It takes weight 2 of
 * its parent's height and divides its own width by a weight sum equal to the constructor size. The
 * other members only store and return values: a password length, a regex and a CodeTable result.
 */
package com.zaltedex.mpos.sdk.shengshua.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.zaltedex.mpos.sdk.shengshua.model.CodeTable;
import com.zaltedex.mpos.sdk.shengshua.storage.DisplayUtil;

public class PasswordRowView extends LinearLayout {

    private int passwordLength;

    private float rowWeight;

    private String passwordRegex;

    private String version;

    private CodeTable inputResult;

    public PasswordRowView(Context context, int size) {

        super(context, null);

        buildRow(size);
    }

    private void buildRow(int size) {

        LayoutParams pwplnParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2);

        this.setPadding(
                DisplayUtil.dpToPx(this.getContext(), 25),
                DisplayUtil.dpToPx(this.getContext(), 8),
                DisplayUtil.dpToPx(this.getContext(), 25),
                DisplayUtil.dpToPx(this.getContext(), 8));

        // setPasswordLength does not change this sum, which stays at the constructor size.
        this.setWeightSum(size);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(pwplnParams);
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        this.rowWeight = this.passwordLength;
    }

    public void setPasswordRegularExpression(String passwordRegex) {
        this.passwordRegex = passwordRegex;
    }

    public String getVersion() {
        return version;
    }

    public void setInputResult(CodeTable inputResult) {
        this.inputResult = inputResult;
    }

    public CodeTable getInputResult() {
        return inputResult;
    }

}
