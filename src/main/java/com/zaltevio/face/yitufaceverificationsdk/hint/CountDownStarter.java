/*
 * Runnable posted by ActionHintView.startCountDown; it starts the owner's bar with the
 * countDownDuration current at run time.
 */
package com.zaltevio.face.yitufaceverificationsdk.hint;

class CountDownStarter implements Runnable {
    final ActionHintView owner;

    CountDownStarter(ActionHintView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.countDownProgressBar.start(owner.countDownDuration); // 启动倒计时
    }
}
