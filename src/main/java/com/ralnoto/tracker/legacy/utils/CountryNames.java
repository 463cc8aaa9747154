/*
 * A lazily built singleton that turns region codes into display names. A resource table of
 * per-code name overrides comes first, and the Locale's own display country is the fallback.
 * getCountryNames builds the selectable list, while getCodeForName and getNameForCode map between
 * names and codes over all ISO codes.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class CountryNames {
  private final ArrayList<String> regionCodes;
  private final ArrayList<String> regionNames;
  
  private volatile static CountryNames instance;
  
  private CountryNames(@NonNull Context context) {
    Resources resource = context.getResources();
    regionCodes = new ArrayList<>(Arrays.asList(resource.getStringArray(ArrayIds.override_region_codes)));
    regionNames = new ArrayList<>(Arrays.asList(resource.getStringArray(ArrayIds.override_region_names)));
    
    // The two arrays are parallel, with code i pairing with name i, so a length mismatch fails
    // construction.
    if (regionCodes.size() != regionNames.size()) {
      throw new IllegalStateException("Check that list of regions to override has same size as list of overridden region names.");
    }
  }
  
  public static CountryNames getInstance(@NonNull Context context) {
    if (instance == null) {
      synchronized (CountryNames.class) {
        if (instance == null) {
          // The volatile field plus the second null check under the lock mean only one thread
          // constructs the instance.
          instance = new CountryNames(context.getApplicationContext());
        }
      }
    }
    
    return instance;
  }
  
  @NonNull
  private String getCountryName(@NonNull Locale locale) {
    // Override codes are matched against the lowercased country, so entries in the codes array
    // must be lowercase to apply.
    final String code = locale.getCountry().toLowerCase(Locale.ROOT);
    if (regionCodes.contains(code)) {
      final int index = regionCodes.indexOf(code);
      return regionNames.get(index);
    }
    
    return locale.getDisplayCountry();
  }
  
  @NonNull
  public ArrayList<String> getCountryNames() {
    ArrayList<String> countryNames = new ArrayList<>();
    
    final String[] isoCountries;
    // The custom list comes from a resource array of codes; otherwise every ISO country the
    // runtime knows is used.
    if (Settings2.useCustomCountryList()) {
      final Context context = TrackerApplication.getInstance().getApplicationContext();
      isoCountries = context.getResources().getStringArray(ArrayIds.supported_country_codes);
    } else {
      isoCountries = Locale.getISOCountries();
    }
    
    for (String code : isoCountries) {
      String name = getCountryName(new Locale("", code));
      // Blank names and names already seen are dropped, so two codes sharing a name appear once.
      // The sort uses plain String order, not locale collation.
      if (name.trim().length() > 0 && !countryNames.contains(name)) {
        countryNames.add(name);
      }
    }
    
    // sort
    Collections.sort(countryNames);
    return countryNames;
  }
  
  @Nullable
  public String getCodeForName(@NonNull String nameToFind) {
    // Searches all ISO codes even when the custom list is on. The returned code is in the Locale's
    // uppercase form, and an unknown name gives null.
    for (String code : Locale.getISOCountries()) {
      Locale locale = new Locale("", code);
      String name = getCountryName(locale);
      if (TextUtils.equals(name, nameToFind)) {
        return locale.getCountry();
      }
    }
    
    return null;
  }
  
  @Nullable
  public String getNameForCode(@NonNull String codeToFind) {
    for (String code : Locale.getISOCountries()) {
      Locale locale = new Locale("", code);
      final String localeCode = locale.getCountry();
      if (TextUtils.equals(localeCode, codeToFind)) {
        return getCountryName(locale);
      }
    }
    
    return null;
  }
}
