package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.ObjectKey;

import app.util.FontUtils;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {

    public static void loadImage(ImageView view, String url, float cornerDp) {
        loadImage(view, url, cornerDp, false, false, null, null, null);
    }

    /**
     * @param cornerDp     rounds the corners when given
     * @param skipCache    skips the memory cache
     * @param circle       crops to a circle
     * @param listener     told of the result, may be null
     * @param placeholder  shown while loading, may be null
     * @param signature    keys the cached image (a sender's avatar by sender), may be null
     */
    public static void loadImage(ImageView view, String url, Float cornerDp, boolean skipCache, boolean circle, RequestListener listener, Drawable placeholder, String signature) {
        RequestBuilder<Drawable> request = Glide.with(view.getContext()).load(url).skipMemoryCache(skipCache).placeholder(placeholder);
        if (signature != null) {
            request = request.signature(new ObjectKey(signature));
        }
        if (circle) {
            request = request.circleCrop();
        } else if (cornerDp != null && cornerDp > 0) {
            request = request.transform(new RoundedCorners(FontUtils.dpToPx(cornerDp)));
        }
        request.listener(listener).into(view);
    }
}
