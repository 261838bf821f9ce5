package app.util;

import android.graphics.Bitmap;

public final class BitmapRequestOptions extends z2.h_2 {

    public static BitmapRequestOptions ofTransformation(
            f2.l_2<Bitmap> transformation) {
        return new BitmapRequestOptions().f0(transformation);
    }

    @Override
    public BitmapRequestOptions V(int value) {
        return (BitmapRequestOptions)super.V(value);
    }

    @Override
    public BitmapRequestOptions W(b2.i_2 value) {
        return (BitmapRequestOptions)super.W(value);
    }

    @Override
    public <Y> BitmapRequestOptions a0(f2.h_2<Y> option, Y value) {
        return (BitmapRequestOptions)super.a0(option, value);
    }

    @Override
    public BitmapRequestOptions b0(f2.f_2 value) {
        return (BitmapRequestOptions)super.b0(value);
    }

    @Override
    public BitmapRequestOptions c0(float value) {
        return (BitmapRequestOptions)super.c0(value);
    }

    @Override
    public BitmapRequestOptions d0(boolean enabled) {
        return (BitmapRequestOptions)super.d0(enabled);
    }

    @Override
    public BitmapRequestOptions f0(
            f2.l_2<Bitmap> transformation) {
        return (BitmapRequestOptions)super.f0(transformation);
    }

    @Override
    public BitmapRequestOptions j0(boolean enabled) {
        return (BitmapRequestOptions)super.j0(enabled);
    }

    @Override
    public BitmapRequestOptions a(z2.a_2<?> other) {
        return (BitmapRequestOptions)super.a(other);
    }

    @Override
    public BitmapRequestOptions b() {
        return (BitmapRequestOptions)super.b();
    }

    @Override
    public BitmapRequestOptions clone() {
        return (BitmapRequestOptions)super.clone();
    }

    @Override
    public BitmapRequestOptions d(Class<?> type) {
        return (BitmapRequestOptions)super.d(type);
    }

    @Override
    public BitmapRequestOptions e(i2.j_2 value) {
        return (BitmapRequestOptions)super.e(value);
    }

    @Override
    public BitmapRequestOptions g(q2.j_2 value) {
        return (BitmapRequestOptions)super.g(value);
    }

    @Override
    public BitmapRequestOptions h(int value) {
        return (BitmapRequestOptions)super.h(value);
    }

    @Override
    public BitmapRequestOptions M() {
        return (BitmapRequestOptions)super.M();
    }

    @Override
    public BitmapRequestOptions N() {
        return (BitmapRequestOptions)super.N();
    }

    @Override
    public BitmapRequestOptions O() {
        return (BitmapRequestOptions)super.O();
    }

    @Override
    public BitmapRequestOptions P() {
        return (BitmapRequestOptions)super.P();
    }

    @Override
    public BitmapRequestOptions U(int first, int second) {
        return (BitmapRequestOptions)super.U(first, second);
    }
}
