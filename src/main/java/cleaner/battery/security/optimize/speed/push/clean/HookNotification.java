/*
 * Captures a posted status-bar notification as a flat record that can be passed around as a
 * Parcelable. The StatusBarNotification constructor copies the ids, the extras text, the post
 * time, the count and the click target, and then picks an icon. For a notification without body
 * text, it draws the notification's own layout to a bitmap; otherwise it loads the posting app's
 * icon. The Parcel constructor and writeToParcel must use the same field order. Context and icon
 * are never parceled, so a rebuilt copy has both null.
 */
package cleaner.battery.security.optimize.speed.push.clean;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;

import cleaner.battery.security.optimize.speed.push.clean.notification.ImageUtil;
import cleaner.battery.security.optimize.speed.push.clean.notification.PendingIntentUtil;

import java.util.Objects;

public class HookNotification implements Parcelable {

    public Context context;

    public int id;
    public String packageName;
    public String title;
    public String text;
    public String infoText;
    public long postTime;
    public int number;
    public PendingIntent contentIntent;
    /**
     * Click intent flattened with Intent.toUri(0), or an empty string when no Intent could be
     * pulled out of contentIntent. NotificationActivity uses it as the second launch route when
     * sending contentIntent fails.
     */
    public String intentUri;
    /**
     * Base64 text of the rendered layout. It is set only when the notification had no body text
     * and rendering gave a live bitmap; otherwise it stays null.
     */
    public String iconHash;
    /**
     * Neither this nor priority is filled from the notification here. Both only travel through the
     * Parcel, and they stay null and 0 unless assigned elsewhere.
     */
    public String subText;
    public int priority;

    public Drawable icon;

    public HookNotification(){}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public HookNotification(StatusBarNotification sbn, Context context){
        this.context=context;

        this.id=sbn.getId();
        this.packageName = sbn.getPackageName();

        //from api >18
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Extras are read only from KitKat on. Below that, title, text and infoText stay null,
            // which also sends such notifications down the rendered-layout branch.
            Bundle bundle=sbn.getNotification().extras;
            // Objects.toString with a null default keeps an absent key as null instead of the
            // string "null", and it turns styled text into plain text.
            this.title=Objects.toString(bundle.getCharSequence("android.title"), null);
            this.text=Objects.toString(bundle.getCharSequence("android.text"), null);
            this.infoText=Objects.toString(bundle.getCharSequence("android.infoText"), null);
        }

        this.postTime= sbn.getPostTime();
        this.number=sbn.getNotification().number;
        this.contentIntent=sbn.getNotification().contentIntent;
        Intent contentInt= PendingIntentUtil.extractIntent(contentIntent);
        this.intentUri=contentInt!=null?contentInt.toUri(0):"";
        // When text is null or empty, the notification's own layout is rendered to stand in for
        // it. A notification with text goes straight to the app icon.
        if(TextUtils.isEmpty(this.text)){
            Bitmap bitmap=null;
            // Only one layout is tried. The expanded bigContentView wins, and contentView is used
            // only when there is no big view.
            if (sbn.getNotification().bigContentView != null) {
                View view = sbn.getNotification().bigContentView.apply(context, null);
                if (view != null) {
                    bitmap = ImageUtil.viewToBitmap(view);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        this.iconHash=ImageUtil.encodeBase64(bitmap);
                    }
                }
            } else if (sbn.getNotification().contentView != null) {
                View view = sbn.getNotification().contentView.apply(context, null);
                if (view != null) {
                    bitmap = ImageUtil.viewToBitmap(view);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        this.iconHash=ImageUtil.encodeBase64(bitmap);
                    }
                }
            }
            // This is checked again after both branches because the bitmap may never have been
            // made or may be recycled; in either case the app icon is used.
            if(bitmap!=null&&!bitmap.isRecycled()){
                icon=new BitmapDrawable(bitmap);
            }else{
                icon=ImageUtil.getAppIcon(context,sbn.getPackageName());
            }
        }else{
            icon=ImageUtil.getAppIcon(context,sbn.getPackageName());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a mismatch shifts every
     * later value.
     */
    public HookNotification(Parcel in) {
        id = in.readInt();
        packageName = in.readString();
        title = in.readString();
        text = in.readString();
        infoText = in.readString();
        postTime = in.readLong();
        contentIntent=in.readParcelable(PendingIntent.class.getClassLoader());
        intentUri=in.readString();
        iconHash=in.readString();
        subText= in.readString();
        priority=in.readInt();
        number=in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(infoText);
        dest.writeLong(postTime);
        dest.writeParcelable(contentIntent, flags);
        dest.writeString(intentUri);
        dest.writeString(iconHash);
        dest.writeString(subText);
        dest.writeInt(priority);
        dest.writeInt(number);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public HookNotification createFromParcel(Parcel in) {
            return new HookNotification(in);
        }

        @Override
        public HookNotification[] newArray(int size) {
            return new HookNotification[size];
        }
    };
}
