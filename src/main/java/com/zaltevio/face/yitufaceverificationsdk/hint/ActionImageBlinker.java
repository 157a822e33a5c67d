/*
 * Toggles the owner's action image every 700 ms by reposting itself to the image view, and keeps
 * it hidden while the owner's countDownActive is false.
 */
package com.zaltevio.face.yitufaceverificationsdk.hint;

import android.view.View;

import com.zaltevio.face.utilities.support.Logger;

class ActionImageBlinker implements Runnable {
    final ActionHintView owner;

    ActionImageBlinker(ActionHintView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (!owner.actionImageVisible && owner.countDownActive) { // 闪烁
                owner.actionImageView.setVisibility(View.VISIBLE);
            } else {
                owner.actionImageView.setVisibility(View.INVISIBLE);
            }

            owner.actionImageVisible = !owner.actionImageVisible;

            // 重新投递自身，形成连续闪烁动画
            owner.actionImageView.postDelayed(this, 700);
        } catch (NullPointerException ex) {
            Logger.debug(owner.logTag, "Fail to change action image" + ex);
        }
    }
}
