package com.dorvaren.mapp.ui.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Bitmap drawable whose bitmap is loaded lazily by a BitmapLoader.
 * 
 */
public class LazyBitmapDrawable extends BitmapDrawable {

    private static final String TAG = "Dorvaren.LazyBitmapDrawable";
    /**
     * One paint is shared by every instance. Anti-aliasing and filtering smooth the bitmap when it
     * is scaled to the bounds.
     */
    private static final Paint bitmapPaint = new Paint();
    static {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Bound to the main looper, so invalidation runs on the UI thread whichever thread calls
     * setTag or notifyChanged.
     */
    private static final Handler UIHANDLER = new Handler(Looper.getMainLooper());
    protected final BitmapLoader loader;
    protected String tag;

    private boolean isCrop = false;

    /**
     * Construct with BitmapLoader.
     * 
     * @param loader
     */
    public LazyBitmapDrawable(BitmapLoader loader, String tag, boolean isCrop) {
        // The default bitmap is shown until the loader has a real one. watch() lets the loader
        // call notifyChanged later.
        super(loader.getDefaultBitmap());
        this.isCrop = isCrop;
        this.loader = loader;
        this.tag = tag;
        this.loader.watch(this);
    }

    /**
     * Construct with BitmapLoader.
     * 
     * @param loader
     */
    public LazyBitmapDrawable(BitmapLoader loader, String tag) {
        super(loader.getDefaultBitmap());
        this.loader = loader;
        this.tag = tag;
        this.loader.watch(this);
    }
    

    /**
     * Construct with BitmapLoader.
     * 
     * @param loader
     */
    public LazyBitmapDrawable(BitmapLoader loader) {
        this(loader, null);
    }

    /**
     * Set tag for this drawable.
     * 
     * @param tag
     */
    public void setTag(String tag) {
        // A null, empty or unchanged tag is ignored, which avoids a redundant redraw.
        if (tag != null && tag.length() > 0 && !tag.equals(this.tag)) {
            this.tag = tag;
            UIHANDLER.post(invalidator);
        }
    }

    /**
     * Get tag of this drawable.
     */
    public String getTag() {
        return this.tag;
    }

    protected float stretchRatio = 1.0f;

    @Override
    public void draw(Canvas canvas) {
        Bitmap bm = this.loader.loadBitmap(tag);
        // A null or recycled result falls back to the default, because drawing a recycled bitmap
        // throws.
        if (bm == null || bm.isRecycled()) {
            bm = this.loader.getDefaultBitmap();
        }
        Rect rect = getBounds();
        Rect src = null;

        // Trims 1/30 of each dimension from every edge (integer division). For a 300x300 bitmap,
        // 300/15/2 = 10, so src = (10,10,290,290).
        if (this.stretchRatio > 1 || isCrop == true) {
            int top = bm.getHeight() / 15 / 2;
            int left = bm.getWidth() / 15 / 2;
            int right = bm.getWidth() - left;
            int bottom = bm.getHeight() - top;
            src = new Rect(left, top, right, bottom);
        } else if (this.stretchRatio > 0) {
        } else {
        }
        // A null src draws the whole bitmap scaled into the bounds.
        canvas.drawBitmap(bm, src, rect, bitmapPaint);
    }

    private Runnable invalidator = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    /**
     * Notify this drawable to update if some Bitmap changed.
     * 
     * @param tag
     */
    public void notifyChanged(String tag) {
        // Only a change to this drawable's own tag triggers a redraw.
        if (tag != null && tag.equals(this.tag)) {
            UIHANDLER.post(this.invalidator);
        }
    }

    /**
     * Loader for this drawable.
     */
    public interface BitmapLoader {

        /**
         * Load the bitmap for requested tag.
         * 
         * @param tag
         * @return Bitmap for requested tag, null means to use the default Bitmap
         *         to make drawing.
         */
        Bitmap loadBitmap(String tag);

        /**
         * Register watcher for listen bitmap changed for drawable
         * @param drawable
         */
        void watch(LazyBitmapDrawable drawable);

        /**
         * The default bitmap when loadBitmap returns null.
         * 
         * @return
         */
        Bitmap getDefaultBitmap();
    }
}
