package com.ralnoto.tracker.legacy.common.text;

/**
 * A LinkSpan2 that is clickable from construction.
 */
public class DefaultLinkSpan extends LinkSpan2 {

  public DefaultLinkSpan() {
    setClickable(true);
  }

}
