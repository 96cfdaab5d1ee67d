// Stand-in for the re-engagement ("return") SDK: events reported to ReturnTracker.logEvent.
package com.red.redreturnsdk.api;

public enum ReturnEvent {
    BOOST_RESULT,
    FIVE_STAR
}
