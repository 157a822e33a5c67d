/*
 * Steps the instruction flipper back one page with the flash animations. It reloads that step's
 * countdown duration, hint and action image before the flip and starts the countdown only after
 * it.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.yitufaceverificationsdk.hint.ActionHintView;

/**
 * 返回前一个步骤的Worker
 */
class ShowPreviousStepTask implements Runnable {
  final LivenessDetectionFragment mContent;
  final ActionHintView item;
  final long timeLimit;
  final int actionToDo;

  ShowPreviousStepTask(LivenessDetectionFragment content, ActionHintView prevStep, long timeLimit, int oldAction) {
    mContent = content;
    item = prevStep;
    this.timeLimit = timeLimit;
    actionToDo = oldAction;
  }

  @Override public void run() {
    mContent.instructionFlipper.setInAnimation(mContent.flashBackAnimation);
    mContent.instructionFlipper.setOutAnimation(mContent.flashOutAnimation);
    // The duration must be in place before startCountDown, which runs last.
    item.setCountDownDuration(timeLimit);
    item.showHint();
    item.showActionImage(actionToDo);
    // 设定动画后切换到前一个画面
    mContent.instructionFlipper.showPrevious();
    // 然后再开始计时器
    item.startCountDown();
  }
}
