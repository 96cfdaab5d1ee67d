/*
 * Android helpers that share no state. They check whether the app's BoostAccessibilityService is
 * enabled, fetch a Bitmap from a URL, convert Bitmaps to and from PNG bytes, detach an ImageView's
 * drawable and read the app's label. Most failures are printed and mapped to null or a default
 * value.
 */
package cleaner.battery.security.optimize.speed.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import cleaner.battery.security.optimize.speed.services.BoostAccessibilityService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ResourceUtils {
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Below API 14 the check is skipped and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        // Only services that report generic feedback appear in this
        // list, so a match here is not the only way to find the service.
        for (AccessibilityServiceInfo serviceInfo : ((AccessibilityManager) context.getSystemService("accessibility")).getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            ResolveInfo resolveInfo = serviceInfo.getResolveInfo();
            // A match needs both this app's package name and the canonical class name of
            // BoostAccessibilityService.
            if (resolveInfo != null && context.getPackageName().equals(resolveInfo.serviceInfo.packageName) && BoostAccessibilityService.class.getCanonicalName().equals(resolveInfo.serviceInfo.name)) {
                return true;
            }
        }
        // Fallback: the secure setting lists enabled services as "package/class" entries separated
        // by ':', for example "pkg/pkg.Svc:other/other.Svc".
        String _services = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (_services != null) {
            TextUtils.SimpleStringSplitter _splitter = new TextUtils.SimpleStringSplitter(':');
            _splitter.setString(_services);
            do {
                if (!_splitter.hasNext()) {
                    return false;
                }
            } while (!_splitter.next().equalsIgnoreCase(context.getPackageName() + "/" + BoostAccessibilityService.class.getCanonicalName()));
            return true;
        }
        return false;
    }

    public static Bitmap downloadBitmap(String _urlString) {
        Throwable e;
        Bitmap _thumbnail = null;
        InputStream _in = null;
        try {
            URLConnection conn = new URL(_urlString).openConnection();
            if (conn == null) {
                return null;
            }
            conn.connect();
            _in = conn.getInputStream();
            if (_in == null) {
                if (_in == null) {
                    return null;
                }
                try {
                    _in.close();
                    return null;
                } catch (IOException _ex) {
                    _ex.printStackTrace();
                    return null;
                }
            }
            // decodeStream returns null for data it cannot decode, so callers get null here even
            // when no exception occurs.
            _thumbnail = BitmapFactory.decodeStream(_in);
            if (_in == null) {
                return _thumbnail;
            }
            try {
                _in.close();
                return _thumbnail;
            } catch (IOException _ex2) {
                _ex2.printStackTrace();
                return _thumbnail;
            }
        } catch (IOException e2) {
            e = e2;
            e.printStackTrace();
            if (_in != null) {
                try {
                    _in.close();
                } catch (IOException _ex3) {
                    _ex3.printStackTrace();
                }
            }
            return _thumbnail;
        } catch (OutOfMemoryError e3) {
            e = e3;
            e.printStackTrace();
            if (_in != null) {
                try {
                    _in.close();
                } catch (IOException _ex4) {
                    _ex4.printStackTrace();
                }
            }
            return _thumbnail;
        } catch (RuntimeException | Error e4) {
            if (_in != null) {
                try {
                    _in.close();
                } catch (IOException _ex5) {
                    _ex5.printStackTrace();
                }
            }
            throw e4;
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        Exception e;
        byte[] _byteArray = null;
        if (bitmap != null) {
            ByteArrayOutputStream _output = null;
            try {
                _output = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, _output);
                _byteArray = _output.toByteArray();
                if (_output != null) {
                    try {
                        _output.close();
                    } catch (IOException _ex) {
                        _ex.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e = e2;
                e.printStackTrace();
                if (_output != null) {
                    try {
                        _output.close();
                    } catch (IOException _ex2) {
                        _ex2.printStackTrace();
                    }
                }
            }
        }
        return _byteArray;
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder, and decodeByteArray also
        // gives null for bytes it cannot decode.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void recycleImageView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // The drawable is removed from the view and its callback cleared, so it no longer
                // refers back to the view; the Bitmap itself is not recycled.
                imageView.setImageDrawable(null);
                drawable.setCallback(null);
            }
        }
    }

    public static String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        // This initial string is returned unchanged when this package's info cannot be found.
        String label = "owifjlsjgowijoew";
        try {
            label = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
            return label;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return label;
        }
    }
}
