package com.ralnoto.tracker.legacy;

public final class ExtraResourceIds2 {
  /**
   * Upper half 0x7f0f cannot equal any ResourceIds3 value (0x7f0d).
   */
  public static final int resourceValue = 0x7f0f0000;
}
