/*
 * Drives the Settings app's details window through two static counters: action, set by other code,
 * chooses what the service does, and step tracks a single force stop. After setAction(1),
 * accessibility events from Settings move step from 0 to 1 to 2, and an app-killed intent is
 * broadcast on reaching 2. A new window resets step to 0 for the next app. onServiceConnected
 * reads actions 2 and 3 to broadcast that the service was just enabled, with isOpenInResult
 * telling the receiver which prompt led there.
 */
package cleaner.battery.security.optimize.speed.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Presses Force stop, then the dialog's OK, in the Settings app's details window while a boost
 * runs (action 1), and tells the app when the user has just turned the service on from one of
 * its prompts (action 2 from the guide popup, 3 from the banner or the result screen).
 */
public class BoostAccessibilityService extends AccessibilityService {
    /**
     * True while the system has the service bound.
     */
    public static boolean connected = false;
    /**
     * 0 idle, 1 boost running, 2 settings opened from the guide popup, 3 settings opened from the
     * banner or the result screen.
     */
    private static int action = 0;
    /**
     * Where the current app's force stop is: 0 look for Force stop, 1 look for the dialog's OK,
     * 2 done, waiting for the next details window.
     */
    private static int step = 0;

    public static void setAction(int newAction) {
        action = newAction;
    }

    /**
     * Unlike cancel, this leaves step unchanged, so if action returns to 1 a half-done force stop
     * resumes at its old step.
     */
    public static void resetAction() {
        action = 0;
    }

    /**
     * Stops the boost automation, including a Force stop waiting for its OK.
     */
    public static void cancel() {
        action = 0;
        step = 0;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = true;
        // action is not cleared here; it stays until resetAction, cancel or another setAction.
        if (action == 2 || action == 3) {
            // The action string is built from this app's package name, so it matches receivers
            // registered with the same package-prefixed action.
            Intent intent = new Intent(getPackageName() + ".openaccessibility");
            intent.putExtra("isOpenInResult", action == 3);
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // String.valueOf turns a null package name into "null", so such events are ignored instead
        // of throwing.
        if (action != 1 || !"com.android.settings".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // Only a window change ends the wait. Other events while step is 2 leave it alone, so the
        // same window is not handled twice.
        if (step == 2 && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            step = 0;
        }
        if (step == 0) {
            AccessibilityNodeInfo forceStop = findNode(root, "com.android.settings:id/force_stop_button", "Force stop");
            if (forceStop != null && forceStop.isEnabled()) {
                forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                step = 1;
            } else if (forceStop != null) {
                // A greyed Force stop: the app has already stopped.
                step = 2;
                sendBroadcast(new Intent("com.nevergiveup.doit.appkilled"));
            }
        } else if (step == 1) {
            // button1 is the dialog's positive button. Until the dialog shows, events pass with
            // step still 1.
            AccessibilityNodeInfo ok = findNode(root, "android:id/button1", "OK");
            if (ok != null) {
                ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                step = 2;
                sendBroadcast(new Intent("com.nevergiveup.doit.appkilled"));
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * The first node, depth first, with the view id or the text (case ignored).
     */
    private static AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String viewId, String text) {
        // Either match is enough, and the text check ignores case, so "FORCE STOP" also matches.
        if (viewId.equals(node.getViewIdResourceName())
                || (node.getText() != null && text.equalsIgnoreCase(node.getText().toString()))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            // Null children are skipped, and the search goes depth first, so a match in an earlier
            // branch wins.
            AccessibilityNodeInfo found = child != null ? findNode(child, viewId, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
