/*
 * Builds the fixed sequence of five registration pages. The private constructor runs fillPages at
 * once, so every instance from create already holds its fragments in this order: personal details,
 * location, the validator's page built with argument 1, email and password, and then the coupon or
 * agent code page.
 */
package com.ralnoto.tracker.legacy.vendor;

import com.ralnoto.tracker.legacy.features.registration.BaseRegistrationPages;
import com.ralnoto.tracker.legacy.features.registration.CouponAgentCodeVerificationFragment;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.vendor.registration.EmailPasswordRegistrationFragment;
import com.ralnoto.tracker.legacy.vendor.registration.PersonalDetailsFragment;
import com.ralnoto.tracker.legacy.vendor.registration.RegistrationLocationFragment;

public class DefaultRegistrationPages extends BaseRegistrationPages {
    private DefaultRegistrationPages() {
        // Writing into fragments here is possible because superclass field initialization in
        // BaseRegistrationPages finishes before this constructor body runs.
        fillPages();
    }

    /**
     * Fills five fixed slots, 0 to 4, matching getFragmentCount(). Adding or removing a page means
     * changing both, and the array needs five slots.
     */
    private void fillPages() {
        this.fragments[0] = new PersonalDetailsFragment();
        this.fragments[1] = RegistrationLocationFragment.newInstance();
        this.fragments[2] = RegistrationValidator.createFragment(1);
        this.fragments[3] = EmailPasswordRegistrationFragment.newInstance(null);
        this.fragments[4] = new CouponAgentCodeVerificationFragment();
    }

    @Override
    public int getFragmentCount() {
        // Must stay equal to the number of slots that fillPages writes.
        return 5;
    }

    public static DefaultRegistrationPages create() {
        return new DefaultRegistrationPages();
    }
}
