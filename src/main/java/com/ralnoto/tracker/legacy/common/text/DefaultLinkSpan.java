package com.ralnoto.tracker.legacy.common.text;

/**
 * An UnderlinedLinkSpan that is clickable from construction.
 */
public class DefaultLinkSpan extends UnderlinedLinkSpan {

  public DefaultLinkSpan() {
    setClickable(true);
  }

}
