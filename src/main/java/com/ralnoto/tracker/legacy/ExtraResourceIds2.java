package com.ralnoto.tracker.legacy;

import com.mitefen.R;

public final class ExtraResourceIds2 {
  /**
   * Upper half 0x7f0f cannot equal any ResourceIds3 value (0x7f0d).
   */
  public static final int resourceValue = 0x7f0f0000;

  // Names the code uses, pointing at the app's R (compile-time constants).
  public static final int ic_notif_shoe = R.drawable.ic_notif_shoe;
  public static final int largeIcon = R.drawable.large_icon;
}
