package com.galronix.discretescrollview;

/**
 * Shared settings of the discrete scroll pickers.
 */
public class DiscreteScrollViewOptions {

    private static final int TRANSITION_TIME = 150;

    public static int getTransitionTime() {
        return TRANSITION_TIME;
    }
}
