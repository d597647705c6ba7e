// Stand-in for the missing marketing-automation SDK: a pop-up to show (never produced: pop-ups are disabled).
package sdk.model;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class PopupResult {
    public WeakReference<Bitmap> bitmapRef;
    public String extension;
    public String imageSrc;
    public String url;
    public boolean isDismissed;
    public boolean isLoaded;
    public boolean isReady;
    public int right;
    public int stayTime;
}
