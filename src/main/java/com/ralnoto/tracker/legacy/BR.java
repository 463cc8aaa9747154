/*
 * Data-binding variable ids as int constants numbered 0 to 38 with no gaps or repeats, each name
 * mapped to its own number.
 */
package com.ralnoto.tracker.legacy;

/**
 * Data-binding variable ids. 0 to 22 are the ids the mappers (DataBinderMapperImpl) name; the ones after
 * them are the other variables the binding classes set.
 */
public final class BR {
    private BR() {
    }

    /**
     * _all stays 0: in data binding, a change reported for id 0 means every property changed.
     */
    public static final int _all = 0;
    /**
     * 1 to 22 run in alphabetical order, as do 23 to 36; label and selected come after those
     * outside that order.
     */
    public static final int asleep = 1;
    public static final int awoken = 2;
    public static final int bed = 3;
    public static final int challengesCount = 4;
    public static final int contentVisibility = 5;
    public static final int date = 6;
    public static final int effiency = 7;
    public static final int friend = 8;
    public static final int group = 9;
    public static final int groupName = 10;
    public static final int hasTeams = 11;
    public static final int name = 12;
    public static final int onClickListener = 13;
    public static final int participants = 14;
    public static final int sleepEffiency = 15;
    public static final int source = 16;
    public static final int timeAsleep = 17;
    public static final int timeInBed = 18;
    public static final int timesAwoken = 19;
    public static final int title = 20;
    public static final int value = 21;
    public static final int viewModel = 22;
    /**
     * The ids are positions, so inserting a name mid-list would renumber everything after it; code
     * holding a raw number instead of the constant would then point at another variable.
     */
    public static final int activityName = 23;
    public static final int clickListener = 24;
    public static final int fifthText = 25;
    public static final int firstText = 26;
    public static final int fourthText = 27;
    public static final int indicatorVisible = 28;
    public static final int model = 29;
    public static final int pageOffset = 30;
    public static final int position = 31;
    public static final int secondText = 32;
    public static final int selectedIndex = 33;
    public static final int sixthText = 34;
    public static final int text = 35;
    public static final int thirdText = 36;
    public static final int label = 37;
    public static final int selected = 38;
}
