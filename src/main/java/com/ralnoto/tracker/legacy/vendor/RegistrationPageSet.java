package com.ralnoto.tracker.legacy.vendor;

import com.ralnoto.tracker.legacy.features.registration.BaseRegistrationPages;
import com.ralnoto.tracker.legacy.features.registration.FragmentPagerSource;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;

public class RegistrationPageSet extends BaseRegistrationPages {
    /**
     * Pages are filled in the constructor, which relies on getFragmentCount returning a constant.
     */
    private RegistrationPageSet(RegistrationData data) {
        fillPages(data);
    }

    private void fillPages(RegistrationData data) {
        // getFragmentCount fixes three pages at indexes 0 to 2, and fragments needs at least that many
        // slots.
        for (int i = 0; i < getFragmentCount(); i++) {
            fragments[i] = RegistrationValidator.createPageFragment(i, data);
        }
    }

    @Override
    public int getFragmentCount() {
        return 3;
    }

    public static FragmentPagerSource create(RegistrationData data) {
        return new RegistrationPageSet(data);
    }
}
