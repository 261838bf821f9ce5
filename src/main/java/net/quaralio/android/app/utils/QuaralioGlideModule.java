package net.quaralio.android.app.utils;

import android.content.Context;

import b2.e_2;
import b2.f_2;
import b2.j_2;

import x2.a_2;

/**
 * Both overrides leave their arguments untouched, and c() always returns false.
 */
public class QuaralioGlideModule extends a_2 {

  @Override
  public void a(Context context, e_2 builder, j_2 options) {}

  @Override
  public void b(Context context, f_2 registry) {}

  @Override
  public boolean c() {
    return false;
  }

}
