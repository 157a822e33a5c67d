/*
 * Advances the instruction flipper one page. It restores the hint on the previous view and stops
 * the countdown on the target view. It then slides the next page in and sets that page's prompt
 * for currentStep.
 */
package com.zaltevio.face.yitufaceverificationsdk.fragment;

import com.zaltevio.face.utilities.config.FacialActionType;
import com.zaltevio.face.yitufaceverificationsdk.hint.ActionHintView;

/**
 * 显示下一步状态的调度Worker
 */
class ShowNextStepTask implements Runnable {
  final LivenessDetectionFragment mContent;
  final ActionHintView prevStep;
  final ActionHintView toStep;
  final int currentStep;

  ShowNextStepTask(LivenessDetectionFragment content, ActionHintView prevStep, ActionHintView toStep,
      int currentStep) {
    mContent = content;
    this.prevStep = prevStep;
    this.toStep = toStep;
    this.currentStep = currentStep;
  }

  @Override public void run() {
    prevStep.showHint();
    toStep.stopCountDown();
    // ViewFlipper uses the animations set at the moment of the switch, so they must be assigned
    // before showNext.
    mContent.instructionFlipper.setInAnimation(mContent.slideInAnimation);
    mContent.instructionFlipper.setOutAnimation(mContent.slideOutAnimation);
    // Image 0 is set before the flip, so the page enters already showing it.
    toStep.showActionImage(0);
    mContent.instructionFlipper.showNext();

    // 得到提示内容后可以显示提示文字
    toStep.setHintMessage(
        FacialActionType.getActionPrompt(currentStep));
  }
}
