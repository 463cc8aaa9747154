package app.resources;

import com.mitefen.R;

/**
 * The naming rule is the same, but these values share the high bytes 0x7f13. So none of them can
 * equal a value in ResourceIds.
 */
public final class ResourceIdsAlt {
  /**
   * Here 0x7f130000 is 2131951616, and 2131951616 + 0x10 (16) = 2131951632.
   */
  public final static int altRes7f130010 = 2131951632;
  public final static int altRes7f130012 = 2131951634;
  public final static int altRes7f130013 = 2131951635;
  public final static int altRes7f130115 = 2131951893;

  // Names the code uses, pointing at the app's R (compile-time constants).
  public static final int popupMenuAnimation = R.style.popupMenuAnimation;
}
