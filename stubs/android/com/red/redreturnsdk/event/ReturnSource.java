// Stand-in for the re-engagement ("return") SDK: sources reported to ReturnEvents.record.
package com.red.redreturnsdk.event;

public enum ReturnSource {
    OPEN_IN_RESULT,
    NORMAL
}
