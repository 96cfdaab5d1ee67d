/*
 * Shows the notifications held in NotificationDataManager's shared static list and lets the user
 * open or dismiss them. onCreate builds the layout and, when the shared list is empty, queues a
 * reload. It then wires a RecyclerView whose click listener launches the notification's target,
 * hands it to the manager's handler with code 1, and drops it from both the shared list and the
 * adapter. Clear-all sends code 3 and empties both lists, and the settings button opens
 * NotificationSettingActivity. The static instance field lets the listener reach the live
 * activity.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cleaner.battery.security.optimize.speed.R;
import cleaner.battery.security.optimize.speed.analytics.UmengHelper;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationDbHandler;
import cleaner.battery.security.optimize.speed.push.clean.notification.AppLauncher;
import cleaner.battery.security.optimize.speed.push.clean.notification.NotificationDataManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends Activity implements View.OnClickListener{

    private FrameLayout emptyLayout;

    private RecyclerView recyclerView;

    private FrameLayout clearAllButton;

    private ImageView settingButton;

    private NotificationAdapter adapter;

    /**
     * Points at the most recently created activity, and the click listener goes through it rather
     * than the enclosing object. onDestroy clears it only when it still refers to the activity
     * being destroyed, so a newer activity's reference survives.
     */
    static NotificationActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_box_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

        UmengHelper.trackEvent(getApplicationContext(), "NotificationActivity_onCreate");
        
        instance=this;

        emptyLayout=(FrameLayout) findViewById(R.id.no_message_layout);
        recyclerView=(RecyclerView) findViewById(R.id.rv_main_notification);
        clearAllButton=(FrameLayout) findViewById(R.id.clear_all);
        settingButton=(ImageView) findViewById(R.id.btnGotoSetting);

        clearAllButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        NotificationDataManager dataManager=
                NotificationDataManager.getInstance(getApplicationContext());
        // When the shared list is empty, a reload may be requested, and a callback is queued on
        // the manager's pendingList to fill the adapter.
        if(NotificationDataManager.isEmpty()){
            //send the update msg
            NotificationDataManager manager=
                    NotificationDataManager.getInstance(getApplicationContext());
            // Skips scheduling when a message with code 2 is already waiting on the handler or
            // NotificationDbHandler reports a load in progress, so reopening the screen does not
            // stack reloads.
            if(!manager.handler.hasMessages(2)
                    &&!NotificationDbHandler.isLoading(manager.handler)){
                manager.scheduleUpdate();
            }
            // Once the reload lands, the adapter set up below takes the loaded list.
            manager.pendingList.add(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the adapter field when it runs, so it depends on running
                    // after onCreate has assigned the adapter further down. It also hides the
                    // empty view.
                    adapter.items.addAll(NotificationDataManager.notifications);
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                }
            });
        }
        {
            NotificationDataManager manager=
                    NotificationDataManager.getInstance(getApplicationContext());
            // The empty view reflects the shared list at this moment. Later changes come from the
            // queued callback, clicks, clear-all and onResume.
            emptyLayout.setVisibility(
                    NotificationDataManager.isEmpty()?View.VISIBLE:View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Every animate method returns false and the rest do nothing, so RecyclerView applies
            // additions, removals and changes at once with no animation.
            recyclerView.setItemAnimator(
                    new RecyclerView.ItemAnimator(){
                        @Override
                        public void runPendingAnimations() {
                        }

                        @Override
                        public boolean animateDisappearance(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo fromInfo, RecyclerView.ItemAnimator.ItemHolderInfo toInfo) {
                            return false;
                        }

                        @Override
                        public boolean animateAppearance(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo fromInfo, RecyclerView.ItemAnimator.ItemHolderInfo toInfo) {
                            return false;
                        }

                        @Override
                        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo fromInfo, RecyclerView.ItemAnimator.ItemHolderInfo toInfo) {
                            return false;
                        }

                        @Override
                        public boolean animatePersistence(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo fromInfo, RecyclerView.ItemAnimator.ItemHolderInfo toInfo) {
                            return false;
                        }

                        @Override
                        public boolean isRunning() {
                            return false;
                        }

                        @Override
                        public void endAnimation(RecyclerView.ViewHolder holder) {
                        }

                        @Override
                        public void endAnimations() {
                        }
                    });

            recyclerView.setAdapter(
                    adapter=new NotificationAdapter(getApplicationContext()
                            ,NotificationDataManager.getInstance(getApplicationContext()).notifications));
            adapter.listener=new NotificationClickListener() {
                @Override
                public void onNotificationClick(HookNotification notification) {
                    // A null notification only shows the empty view; nothing is launched or
                    // removed.
                    if(notification==null) {
                        NotificationActivity.instance.emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("packageName", notification.packageName + "");
                        UmengHelper.trackEventWithParams(getApplicationContext(), "NotificationActivity_onClickNotificationItem", params);
                        
                        Context context = NotificationActivity.instance
                                .getApplicationContext();
                        // Launch falls back in three steps: send the stored PendingIntent, then
                        // start the Intent rebuilt from intentUri, then launch the app by package
                        // name. Each later step runs only if the one before reported failure, and
                        // the last step's result is not checked.
                        boolean success = AppLauncher
                                .sendPendingIntent(notification.contentIntent);
                        if (!success) {// try again
                            success = AppLauncher.launchIntentUri(
                                    context, notification.intentUri);
                        }
                        if (!success) {// try third approach
                            AppLauncher
                                    .launchApp(context, notification.packageName);
                        }
                        NotificationDbHandler handler=NotificationDataManager.getInstance(instance.getApplicationContext()).handler;
                        // Any still-queued code 1 message is dropped before this one is sent. So
                        // if several clicks arrive before the handler runs, only the latest
                        // notification is passed on.
                        handler.removeMessages(1);
                        Message message=handler.obtainMessage(1,notification);
                        handler.sendMessage(message);

                        // Changes to the shared static list are made under
                        // NotificationDataManager.class, and other code touching it needs the same
                        // lock. The contains check simply skips a notification that is already
                        // gone.
                        synchronized (NotificationDataManager.class){
                            if(!NotificationDataManager.notifications.isEmpty()){
                                if(NotificationDataManager.notifications.contains(notification)){
                                        NotificationDataManager.notifications.remove(notification);
                                }
                            }
                        }

                        if(instance.adapter!=null){
                            NotificationAdapter adapt=instance.adapter;
                            synchronized(adapt){
                                if(adapt.items.contains(notification)){
                                    adapt.items.remove(notification);
                                }
                            }
                            instance.adapter.notifyDataSetChanged();
                        }
                    }
                }
            };

        }
    }


    @Override protected void onResume(){
        super.onResume();
        // This only ever shows the empty view and never hides it; hiding happens when items are
        // loaded.
        if(NotificationDataManager.getInstance(getApplicationContext())
                .notifications.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id){
		case R.id.btnGotoSetting:{
			UmengHelper.trackEvent(getApplicationContext(), "NotificationActivity_onClickSetting");

		    Intent intent=new Intent(NotificationActivity.this,NotificationSettingActivity.class);
		    startActivity(intent);
			break;
		}
		case R.id.clear_all:{
			UmengHelper.trackEvent(getApplicationContext(), "NotificationActivity_onClickCleanAll");

		    NotificationDbHandler handler=NotificationDataManager.getInstance(getApplicationContext()).handler;
		    // Removing queued code 3 messages before sending one means repeated taps leave at most
		    // one clear request waiting.
		    handler.removeMessages(3);
		    handler.sendEmptyMessage(3);
		    
		    synchronized (NotificationDataManager.class){
		        if(!NotificationDataManager.notifications.isEmpty()){
		            NotificationDataManager.notifications.clear();
		        }
		    }
		    // The adapter's list is cleared after the shared list, and the empty view is shown
		    // straight away without waiting for the handler.
		    adapter.items.clear();
		    adapter.notifyDataSetChanged();
		     emptyLayout.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	public static void start(final Context context) {
		// new Handler() binds to the calling thread's Looper, so start must be called on a thread
		// that has one. The launch happens 100 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(context, NotificationActivity.class);
				// NEW_TASK lets a non-Activity context such as a service start this screen.
				// CLEAR_TOP removes any activities above an existing instance of it in its task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}, 100L);
	}

}
