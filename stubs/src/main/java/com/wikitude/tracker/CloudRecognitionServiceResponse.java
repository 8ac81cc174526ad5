package com.wikitude.tracker;

/**
 * Stand-in for the Wikitude SDK's cloud recognition answer: whether a target was recognised and,
 * if so, the target's information.
 */
public class CloudRecognitionServiceResponse {

    public static class TargetInformations {
        private final String mName;

        public TargetInformations(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private final boolean mRecognized;
    private final TargetInformations mTargetInformations;

    public CloudRecognitionServiceResponse(boolean recognized, TargetInformations targetInformations) {
        mRecognized = recognized;
        mTargetInformations = targetInformations;
    }

    public boolean isRecognized() {
        return mRecognized;
    }

    /**
     * Null when nothing was recognised.
     */
    public TargetInformations getTargetInformationsObject() {
        return mTargetInformations;
    }
}
