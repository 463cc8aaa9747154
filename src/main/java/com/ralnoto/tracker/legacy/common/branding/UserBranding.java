/*
 * Holds a user's branding: a theme key, three logo URLs and a flag, each read through a getter.
 * There are no setters, so values can only be set through a constructor.
 */
package com.ralnoto.tracker.legacy.common.branding;

import androidx.annotation.Nullable;

public class UserBranding {
  private String themeKey;
  private String secondaryLogoUrl;
  private String primaryLogoUrl;
  private String tertiaryLogoUrl;
  private boolean poweredByFlag;

  public UserBranding() {
  }

  /**
   * Arguments run theme key, then primary, secondary and tertiary logo, then the flag. This
   * differs from the field declaration order, so positional callers must follow this signature.
   */
  public UserBranding(@Nullable String themeKey, @Nullable String primaryLogoUrl,
      @Nullable String secondaryLogoUrl,
      @Nullable String tertiaryLogoUrl, boolean poweredByFlag) {
    this.themeKey = themeKey;
    this.primaryLogoUrl = primaryLogoUrl;
    this.secondaryLogoUrl = secondaryLogoUrl;
    this.tertiaryLogoUrl = tertiaryLogoUrl;
    this.poweredByFlag = poweredByFlag;
  }

  /**
   * Gives the same values the no-arg constructor leaves: every string null and the flag false.
   */
  public static UserBranding empty() {
    return new UserBranding(null, null, null, null, false);
  }

  public boolean getPoweredByFlag() {
    return poweredByFlag;
  }

  @Nullable
  public String getPrimaryLogoUrl() {
    return primaryLogoUrl;
  }

  @Nullable
  public String getSecondaryLogoUrl() {
    return secondaryLogoUrl;
  }

  @Nullable
  public String getTertiaryLogoUrl() {
    return tertiaryLogoUrl;
  }

  @Nullable
  public String getThemeKey() {
    return themeKey;
  }

  @Override
  public String toString() {
    return "UserBranding{" +
        "themeKey='" + themeKey + '\'' +
        ", secondaryLogoUrl='" + secondaryLogoUrl + '\'' +
        ", primaryLogoUrl='" + primaryLogoUrl + '\'' +
        ", tertiaryLogoUrl='" + tertiaryLogoUrl + '\'' +
        ", poweredByFlag=" + poweredByFlag +
        '}';
  }
}
