/*
 * Gives the data-binding variable ids from BR new names in this package. Each public field copies
 * the BR field of the same name, and binding code reads the ids from here. The class holds only
 * these constants, and its private constructor means it is never instantiated.
 */
package com.ralnoto.tracker.legacy;

/**
 * The data-binding variable ids of {@link BR} under the name the binding classes import.
 */
public final class BindingVariables {
    private BindingVariables() {
    }

    /**
     * _all is the id data binding uses to mean every variable at once, as with
     * notifyPropertyChanged, rather than one named variable.
     */
    public static final int _all = BR._all;
    public static final int asleep = BR.asleep;
    public static final int awoken = BR.awoken;
    public static final int bed = BR.bed;
    public static final int challengesCount = BR.challengesCount;
    public static final int contentVisibility = BR.contentVisibility;
    public static final int date = BR.date;
    /**
     * effiency and sleepEffiency keep BR's spelling exactly, because each field must name an
     * existing BR field or the class will not compile.
     */
    public static final int effiency = BR.effiency;
    public static final int friend = BR.friend;
    public static final int group = BR.group;
    public static final int groupName = BR.groupName;
    public static final int hasTeams = BR.hasTeams;
    public static final int name = BR.name;
    public static final int onClickListener = BR.onClickListener;
    public static final int participants = BR.participants;
    public static final int sleepEffiency = BR.sleepEffiency;
    public static final int source = BR.source;
    public static final int timeAsleep = BR.timeAsleep;
    public static final int timeInBed = BR.timeInBed;
    public static final int timesAwoken = BR.timesAwoken;
    public static final int title = BR.title;
    public static final int value = BR.value;
    public static final int viewModel = BR.viewModel;
    public static final int activityName = BR.activityName;
    public static final int clickListener = BR.clickListener;
    public static final int fifthText = BR.fifthText;
    public static final int firstText = BR.firstText;
    public static final int fourthText = BR.fourthText;
    public static final int indicatorVisible = BR.indicatorVisible;
    public static final int model = BR.model;
    public static final int pageOffset = BR.pageOffset;
    public static final int position = BR.position;
    public static final int secondText = BR.secondText;
    public static final int selectedIndex = BR.selectedIndex;
    public static final int sixthText = BR.sixthText;
    public static final int text = BR.text;
    public static final int thirdText = BR.thirdText;
    public static final int label = BR.label;
    /**
     * A variable added to a layout gets a BR id, but that id can only be reached through this
     * class once a matching field is added here.
     */
    public static final int selected = BR.selected;
}
