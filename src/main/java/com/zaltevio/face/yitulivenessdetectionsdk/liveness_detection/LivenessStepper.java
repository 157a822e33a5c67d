package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

/**
 * Liveness step parameters: the actions to pass and the failures allowed.
 */
public class LivenessStepper {
    private final int stepCount;
    private final int startStep;

    public LivenessStepper(int stepCount, int startStep) {
        this.stepCount = stepCount;
        this.startStep = startStep;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getStartStep() {
        return startStep;
    }
}
