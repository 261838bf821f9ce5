/*
 * Glide request options for bitmaps whose builder methods return this subclass instead of the base
 * type, so chained calls keep the narrower type. Each override only delegates to the parent and
 * casts the result. The cast holds because the parent builders hand back either this object or a
 * copy of it, and a copy keeps the runtime class. A new override follows the same two-step
 * pattern: call super, then cast.
 */
package app.util;

import android.graphics.Bitmap;

public final class BitmapRequestOptions extends com.bumptech.glide.request.RequestOptions {

    /**
     * Starts from a new, empty options object and applies the given bitmap transformation, so
     * callers get a ready instance in one call.
     */
    public static BitmapRequestOptions ofTransformation(
            com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return new BitmapRequestOptions().transform(transformation);
    }

    @Override
    public BitmapRequestOptions placeholder(int value) {
        return (BitmapRequestOptions)super.placeholder(value);
    }

    @Override
    public BitmapRequestOptions priority(com.bumptech.glide.Priority value) {
        return (BitmapRequestOptions)super.priority(value);
    }

    @Override
    public <Y> BitmapRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (BitmapRequestOptions)super.set(option, value);
    }

    @Override
    public BitmapRequestOptions signature(com.bumptech.glide.load.Key value) {
        return (BitmapRequestOptions)super.signature(value);
    }

    @Override
    public BitmapRequestOptions sizeMultiplier(float value) {
        return (BitmapRequestOptions)super.sizeMultiplier(value);
    }

    @Override
    public BitmapRequestOptions skipMemoryCache(boolean enabled) {
        return (BitmapRequestOptions)super.skipMemoryCache(enabled);
    }

    @Override
    public BitmapRequestOptions transform(
            com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (BitmapRequestOptions)super.transform(transformation);
    }

    @Override
    public BitmapRequestOptions useAnimationPool(boolean enabled) {
        return (BitmapRequestOptions)super.useAnimationPool(enabled);
    }

    @Override
    public BitmapRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (BitmapRequestOptions)super.apply(other);
    }

    /**
     * After this call, later builder calls act on a copy instead of this instance, and the copy is
     * still this subclass.
     */
    @Override
    public BitmapRequestOptions autoClone() {
        return (BitmapRequestOptions)super.autoClone();
    }

    /**
     * The copy made by the parent keeps the runtime class, which is why the cast back to this type
     * succeeds.
     */
    @Override
    public BitmapRequestOptions clone() {
        return (BitmapRequestOptions)super.clone();
    }

    @Override
    public BitmapRequestOptions decode(Class<?> type) {
        return (BitmapRequestOptions)super.decode(type);
    }

    @Override
    public BitmapRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
        return (BitmapRequestOptions)super.diskCacheStrategy(value);
    }

    @Override
    public BitmapRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
        return (BitmapRequestOptions)super.downsample(value);
    }

    @Override
    public BitmapRequestOptions error(int value) {
        return (BitmapRequestOptions)super.error(value);
    }

    /**
     * Locks the options; under Glide's rules, further changes then fail unless auto-cloning was
     * turned on first.
     */
    @Override
    public BitmapRequestOptions lock() {
        return (BitmapRequestOptions)super.lock();
    }

    @Override
    public BitmapRequestOptions optionalCenterCrop() {
        return (BitmapRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public BitmapRequestOptions optionalCenterInside() {
        return (BitmapRequestOptions)super.optionalCenterInside();
    }

    @Override
    public BitmapRequestOptions optionalFitCenter() {
        return (BitmapRequestOptions)super.optionalFitCenter();
    }

    /**
     * The two values are the target width and height in pixels passed straight to the parent.
     */
    @Override
    public BitmapRequestOptions override(int first, int second) {
        return (BitmapRequestOptions)super.override(first, second);
    }
}
