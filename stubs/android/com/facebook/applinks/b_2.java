// Stand-in for the Facebook deferred app-link SDK (its completion callback), which cannot be had
// here.
package com.facebook.applinks;

public interface b_2 {
    /**
     * Called with the fetched link, or null when there is none.
     */
    void a(a_2 appLinkData);
}
