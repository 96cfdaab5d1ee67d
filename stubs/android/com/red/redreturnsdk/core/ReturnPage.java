// Stand-in for the re-engagement ("return") SDK: pages reported to ReturnSdk.onPageCreate.
package com.red.redreturnsdk.core;

public enum ReturnPage {
    QUICK_BOOST,
    NOTIFY_BOOST_RESULT
}
