/*
 * Glide target that puts a loaded bitmap into a zoomable TouchImageView instead of a plain
 * ImageView.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ortiz.touchview.TouchImageView;

import com.bumptech.glide.request.target.CustomTarget;

public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final TouchImageView imageView;

    public BitmapTarget(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        this.imageView.setImageBitmap(bitmap);
    }

    /**
     * Nothing is cleared here, so the view keeps showing the last bitmap after Glide releases the
     * request.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
