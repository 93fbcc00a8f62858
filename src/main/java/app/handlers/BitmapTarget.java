package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ortiz.touchview.TouchImageView;

import target.ImageTarget;

/**
 * Image-load target that puts the loaded bitmap into a zoomable TouchImageView.
 */
public final class BitmapTarget extends ImageTarget<Bitmap> {
    public final TouchImageView imageView;

    public BitmapTarget(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        this.imageView.setImageBitmap(bitmap);
    }

    /**
     * Does nothing, so the view keeps whatever image it already had.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
