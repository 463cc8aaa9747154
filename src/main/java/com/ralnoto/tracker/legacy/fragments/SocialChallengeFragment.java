/*
 * Second page of a challenge-creation flow. The user picks a challenge type from an expandable
 * list and then a field and value in a picker dialog. They also choose between the first and
 * second mode radios, maintain a list of entries for the second mode, and may pick an option that
 * decides between averaging and summing. The challengeDelegate is this page's ChallengeProvider:
 * onPageShown sets the views for the category and resets them, isValid checks the inputs and shows
 * toasts, and applyTo writes the collection, aggregates, conditions and parameters into a
 * CreateChallengeRequest. A choice travels from applyChallengeType to a picker, comes back through
 * pickerListener into typeAdapter, and applyTo reads it back from there. selectedItems is shared
 * by the item adapter, the edit dialogs and getSelectedTeams.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.ChoiceExpandableAdapter;
import com.ralnoto.tracker.legacy.adapters.StringListAdapter;
import com.ralnoto.tracker.legacy.databinding.RadioListBinding;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.dialogs.NumberPickerDialog;
import com.ralnoto.tracker.legacy.dialogs.ResultDialogFragment;
import com.ralnoto.tracker.legacy.dialogs.SingleChoiceDialog;
import com.ralnoto.tracker.legacy.dialogs.TextEntryDialog;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeCategory;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeConfig;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeFormCallbacks;
import com.ralnoto.tracker.legacy.social.challenges.create.ChallengePickerDialog;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeValueSource;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Optimization;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge.ChallengeCustom;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.EnergyDescriber;
import com.ralnoto.tracker.legacy.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SocialChallengeFragment extends BaseBindingFragment<RadioListBinding> {

    /**
     * Built over selectedItems in setupViews; each change to that list in this class is followed
     * by notifyDataSetChanged so the rows stay in step.
     */
    private StringListAdapter itemAdapter;
    /**
     * Holds two things: the highlighted type (setSelectedItem) and the detailed selection of type,
     * collection, field, value and unit (setSelection). applyTo and computeThreshold read name,
     * value and unit from the detailed selection.
     */
    private ChoiceExpandableAdapter typeAdapter;
    /**
     * Entries the user adds in the second mode. It is created in setupViews, so delegate methods
     * that touch it need the views to be set up first. isValid requires at least two entries when
     * the second radio is checked.
     */
    private List<String> selectedItems;
    /**
     * Kept as text because buildMessagesRequest sends it unchanged as the "subset" parameter. It
     * starts at "20", the same as the picker's initial value, and onSubsetPicked replaces it.
     */
    private String subsetSize = String.valueOf(20);

    /**
     * A tap on a type in the expandable list goes through this reference to applyChallengeType,
     * which stores the type and opens the picker for it.
     */
    private ChoiceExpandableAdapter.OnChoiceSelectedListener typeClickListener = this::applyChallengeType;

    /**
     * Receives the result of every ChallengePickerDialog opened by the show...Picker methods. It
     * stores the pick and then sets which mode radios the chosen type allows.
     */
    private ChallengePickerDialog.ChallengePickerListener pickerListener = new ChallengePickerDialog.ChallengePickerListener() {
        @Override
        public void onChallengePicked(ChallengeType type, String collection, String field, int value, String unit) {
            // Without a controller there is no type to inspect, so the pick is dropped and the
            // adapter is left unchanged.
            ChallengeConfig cfg = getController();
            if (cfg == null) {
                return;
            }

            // Stores the full pick; applyTo and computeThreshold later read name, value and unit
            // from it through getSelection.
            typeAdapter.setSelection(type, collection, field, value, unit);

            ((RadioListBinding)binding).firstRadio.setVisibility(cfg.getType() != null && cfg.getType().equals(ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK) ? View.GONE : View.VISIBLE);
            // The line above hides the first radio only for members-to-track. Fastest time hides
            // the second radio instead, and every other type shows both.
            if (cfg.getType() != null && cfg.getType().equals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME)){
                ((RadioListBinding)binding).secondRadio.setVisibility(View.GONE);
            }else {
                ((RadioListBinding)binding).secondRadio.setVisibility(View.VISIBLE);
            }
            // Members-to-track has just lost its first radio, so the second radio is checked for
            // it.
            if (cfg.getType().equals(ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK)){
                ((RadioListBinding)binding).secondRadio.setChecked(true);
            }
            // If the first mode is still checked, earlier entries are dropped so the request
            // carries no leftover teams.
            if (((RadioListBinding)binding).firstRadio.isChecked()){
                selectedItems.clear();
                itemAdapter.notifyDataSetChanged();
            }
        }
    };

    
    /**
     * Exposes challengeDelegate as this page's provider.
     */
    @Override
    public ChallengeProvider getViewModel() {
        return this.challengeDelegate;
    }

    /**
     * Holds this page's validation, request building and page-shown setup. It reads the radios,
     * summaryText and footerText through binding, and reads state from typeAdapter and
     * selectedItems.
     */
    private ChallengeProvider challengeDelegate = new ChallengeFormCallbacks() {
        @Override
        public boolean isValid() {

            // With no controller the page reports invalid without a toast.
            if (getController() == null) {
                return false;
            }

            ChallengeCategory challengeCategory = getController().getCategory();

            // Only the nutrition-quiz category may pass without a highlighted type. Photo gets its
            // own message, and every other category gets the generic one.
            if (typeAdapter.getSelectedItem() == null) {
                if (challengeCategory.equals(ChallengeCategory.PHOTO)) {
                    Toast.makeText(getActivity(), StringIds.photoRequiredMessage, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (!challengeCategory.equals(ChallengeCategory.NUTRITION_QUIZ)) {
                    Toast.makeText(getActivity(), StringIds.selectChallengeTypeMessage, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // One of the two mode radios must be checked. resetToDefaults checks the first, but
            // onActivityResult and pickerListener can change them afterwards.
            if (!(((RadioListBinding)binding).firstRadio.isChecked() || ((RadioListBinding)binding).secondRadio.isChecked())) {
                Toast.makeText(getActivity(), StringIds.selectTeamModeMessage, Toast.LENGTH_SHORT).show();
                return false;
            }

            // If the second radio is checked with only one entry in selectedItems, validation
            // fails with minTwoItemsMessage.
            if (((RadioListBinding)binding).secondRadio.isChecked() && selectedItems.size() < 2) {
                Toast.makeText(getActivity(), StringIds.minTwoItemsMessage, Toast.LENGTH_SHORT).show();
                return false;
            }
            if(challengeCategory.equals(ChallengeCategory.NUTRITION_QUIZ)) {
                // footerText shows the subset size. Text that doesn't parse falls back to
                // NumberUtils.DEFAULT_NUMBER, and then any result of zero or less is rejected.
                int questionsNumber = NumberUtils.parseIntOr(((RadioListBinding)binding).footerText.getText().toString(), NumberUtils.DEFAULT_NUMBER);
                if (questionsNumber <=0){
                    Toast.makeText(getActivity(), StringIds.nutritionValueMessage, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }

        // Fills requestDto for the current category and type. It expects isValid to have passed,
        // because the type branches read typeAdapter.getSelection() directly.
        @Override
        public void applyTo(CreateChallengeRequest requestDto) {

            if (getController() == null) {
                return;
            }

            // The custom block is sent only while secondContainer is on screen; isShown also needs
            // every ancestor to be visible. Its one flag comes from the fourth radio, and in every
            // other case custom is set to null.
            if (((RadioListBinding)binding).secondContainer.isShown()) {
                ChallengeCustom challengeCustom = new ChallengeCustom();
                challengeCustom.setHideParticipantRanks(((RadioListBinding)binding).fourthRadio.isChecked());
                requestDto.setCustom(challengeCustom);
            } else {
                requestDto.setCustom(null);
            }

            // Quiz entries are added before the type check, so a quiz with no type still gets its
            // collection, aggregate, conditions and parameters.
            if (getController().getCategory().equals(ChallengeCategory.NUTRITION_QUIZ)) {
                buildMessagesRequest(requestDto);
            }

            // Without a type nothing more is added; for a quiz the request is complete at this
            // point.
            ChallengeType challengeType = getController().getType();
            if (challengeType == null) {
                return;
            }

            // Photo categories get the media aggregate and conditions. The type chain below has no
            // branch for BEST_PHOTO_BY_LIKES or BEST_PHOTO_BY_JURY, so those types add nothing
            // further.
            if (getController().getCategory().equals(ChallengeCategory.PHOTO)) {
                buildMediaRequest(challengeType, requestDto);
            }

            // Daily summaries, with each participant's values of the chosen field summed. Team
            // operator: with the second radio checked it is AVG when summaryText equals the
            // team-average label and SUM otherwise; with the first radio it is null. Most of the
            // branches below repeat this same rule.
            if (challengeType.equals(ChallengeType.TRACK_THE_MOST)) {
                String fieldName = typeAdapter.getSelection().getName();
                requestDto.setCollection(CreateChallengeRequest.Collection.SUMMARIES.getType());
                requestDto.addAggregate(new Aggregate.AggregateBuilder()
                                                .participantOperator(AggregationOperator.SUM.getOperator())
                                                .field(fieldName)
                                                .teamOperator(((RadioListBinding)binding).secondRadio.isChecked() ?
                                                                      (getString(StringIds.teamAverageLabel).equals(((RadioListBinding)binding).summaryText.getText().toString()) ? AggregationOperator.AVG.getOperator() : AggregationOperator.SUM.getOperator()) :
                                                                      null)
                                                .build());
            } else if (challengeType.equals(ChallengeType.TRACK_THE_MOST_DAYS_WITH)) {
                // Counts the days with the field above a threshold. computeThreshold converts the
                // picked value; with the minute unit, 30 becomes 1800.
                String fieldName = typeAdapter.getSelection().getName();
                requestDto.setCollection(CreateChallengeRequest.Collection.SUMMARIES.getType());
                requestDto.addAggregate(new Aggregate.AggregateBuilder()
                                                .participantOperator(AggregationOperator.ABOVE.getOperator())
                                                .participantThreshold(computeThreshold(typeAdapter.getSelection()))
                                                .field(fieldName)
                                                .teamOperator(((RadioListBinding)binding).secondRadio.isChecked() ?
                                                                      (((RadioListBinding)binding).summaryText.getText().toString().equals(getString(StringIds.teamAverageLabel)) ?
                                                                              AggregationOperator.AVG.getOperator() :
                                                                              AggregationOperator.SUM.getOperator()) :
                                                                      null)
                                                .build());
            } else if (challengeType.equals(ChallengeType.TRACK_THE_MOST_IN_DURATION)) {
                // Works on move samples and maximizes the chosen function while the duration stays
                // at or below value * 60, so a pick of 30 gives a constraint of 1800. "energy" in
                // any case becomes "normenergy", and other names are lowercased.
                String fieldName = typeAdapter.getSelection().getName();
                requestDto.setCollection(CreateChallengeRequest.Collection.MOVES.getType());
                Aggregate aggregate = new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.MAX.getOperator())
                        .field("samples")
                        .optimization(new Optimization.OptimizationBuilder()
                                              .goal("max")
                                              .constraintOperator("lte")
                                              .function(fieldName.toLowerCase().equals("energy") ? "normenergy" : fieldName.toLowerCase())
                                              .constraintValue(typeAdapter.getSelection().getValue() * 60)
                                              .constraintFunction("duration")
                                              .build())
                        .teamOperator(((RadioListBinding)binding).secondRadio.isChecked() ?
                                              (getString(StringIds.teamAverageLabel).equals(((RadioListBinding)binding).summaryText.getText().toString()) ?
                                                      AggregationOperator.AVG.getOperator() :
                                                      AggregationOperator.SUM.getOperator()) :
                                              null)
                        .build();
                requestDto.addAggregate(aggregate);
            } else if (challengeType.equals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME)) {
                // Minimizes duration, with the chosen field's function at least the picked value.
                // The value is passed as picked, without the * 60 used in the duration branch.
                requestDto.setCollection(CreateChallengeRequest.Collection.MOVES.getType());
                Aggregate.AggregateBuilder aggregateBuilder = new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.MIN.getOperator())
                        .field("samples")
                        .optimization(new Optimization.OptimizationBuilder()
                                              .goal("min")
                                              .constraintOperator("gte")
                                              .function("duration")
                                              .constraintValue(typeAdapter.getSelection().getValue())
                                              .constraintFunction(typeAdapter.getSelection().getName().toLowerCase())
                                              .build());
                // Only the second mode gets a team operator here, and it is always AVG whatever
                // summaryText says.
                if (((RadioListBinding)binding).secondRadio.isChecked()) {
                    aggregateBuilder.teamOperator(AggregationOperator.AVG.getOperator());
                }
                requestDto.addAggregate(aggregateBuilder.build());
            } else if (challengeType.equals(ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK)) {
                // Sums the field per participant, then applies ABOVE at team level with
                // teamThreshold from computeThreshold. Neither operator depends on the mode
                // radios.
                String fieldName = typeAdapter.getSelection().getName();
                requestDto.setCollection(CreateChallengeRequest.Collection.SUMMARIES.getType());
                requestDto.addAggregate(new Aggregate.AggregateBuilder()
                                                .participantOperator(AggregationOperator.SUM.getOperator())
                                                .teamOperator(AggregationOperator.ABOVE.getOperator())
                                                .teamThreshold(computeThreshold(typeAdapter.getSelection()))
                                                .field(fieldName)
                                                .build());
            }
        }

        // Adds directly to the lists returned by getAggregates, getConditions and getParameters,
        // unlike the type branches, which use addAggregate. Each participant is scored by the
        // maximum "solveCount" on the messages collection.
        private void buildMessagesRequest(@NonNull CreateChallengeRequest requestDto) {
            requestDto.setCollection(CreateChallengeRequest.Collection.MESSAGES.getType());
            requestDto.getAggregates().add(new Aggregate.AggregateBuilder()
                                                   .participantOperator("max")
                                                   .field("solveCount")
                                                   .teamOperator(((RadioListBinding)binding).secondRadio.isChecked() ? (getString(StringIds.teamAverageLabel).equals(((RadioListBinding)binding).summaryText.getText().toString()) ?
                                                           AggregationOperator.AVG.getOperator() :
                                                           AggregationOperator.SUM.getOperator()) :
                                                                 null)
                                                   .build());
            // Restricts messages to those whose "message" field is "nutrition_quiz", the same name
            // sent below as the "message" parameter.
            requestDto.getConditions().add(new Condition.ConditionBuilder()
                                                   .field("message")
                                                   .values(Collections.singletonList("nutrition_quiz"))
                                                   .build());
            // The time condition carries the literal token "$participant.joinTime", built by
            // joining three strings.
            requestDto.getConditions().add(new Condition.ConditionBuilder()
                                                   .field("time")
                                                   .values(Collections.singletonList("$participant" + "." + "joinTime"))
                                                   .build());
            // Sends the text last set by onSubsetPicked, or "20". isValid checks footerText, not
            // this field, so the two must be kept in step.
            requestDto.getParameters().add(new ChallengeParameter.ChallengeParameterBuilder()
                                                   .key("subset")
                                                   .value(subsetSize).build());
            requestDto.getParameters().add(new ChallengeParameter.ChallengeParameterBuilder()
                                                   .key("message")
                                                   .value("nutrition_quiz").build());
        }

        // Sums the chosen field per participant on the media collection. The field is the one
        // stored through setSelection; for the photo types handled in this class that is a
        // "#tags..." field.
        private void buildMediaRequest(@NonNull ChallengeType challengeType, @NonNull CreateChallengeRequest requestDto) {
            String fieldName = typeAdapter.getSelection().getName();
            requestDto.setCollection(CreateChallengeRequest.Collection.MEDIA.getType());
            requestDto.addAggregate(new Aggregate.AggregateBuilder()
                                            .field(fieldName)
                                            .participantOperator(AggregationOperator.SUM.getOperator())
                                            .teamOperator(((RadioListBinding)binding).secondRadio.isChecked() ? (getString(StringIds.teamAverageLabel).equals(((RadioListBinding)binding).summaryText.getText().toString()) ?
                                                    AggregationOperator.AVG.getOperator() :
                                                    AggregationOperator.SUM.getOperator()) :
                                                          null)
                                            .build());

            // The three conditions match "type" contest, "objectKind" challenge and an "objectId"
            // of the literal "$challenge.id" token.
            requestDto.getConditions().add(new Condition.ConditionBuilder()
                                                   .field("type")
                                                   .values(Collections.singletonList("contest"))
                                                   .build());
            requestDto.getConditions().add(new Condition.ConditionBuilder()
                                                   .field("objectKind")
                                                   .values(Collections.singletonList("challenge"))
                                                   .build());
            requestDto.getConditions().add(new Condition.ConditionBuilder()
                                                   .field("objectId")
                                                   .values(Collections.singletonList("$challenge.id"))
                                                   .build());
        }

        // Returns the live list, not a copy, so later edits on this page show up in what the
        // caller holds.
        @Override
        public List<String> getSelectedTeams() {
            return selectedItems;
        }

        // Runs each time the page is shown. It sets the hint text and the mode visibility for the
        // category, preselects the type when the category has exactly one, switches between the
        // type list and the quiz container, and ends with resetToDefaults.
        @Override
        public void onPageShown() {


            ChallengeConfig cfg = getController();
            if (cfg == null) {
                return;
            }

            ChallengeCategory challengeCategory = cfg.getCategory();

            // The category goes to the adapter before any type or selection is set below.
            typeAdapter.setMediaType(challengeCategory);
            ((RadioListBinding)binding).secondRadio.setVisibility(View.VISIBLE);
            ((RadioListBinding)binding).iconImage.setVisibility(View.VISIBLE);

            // Both toggles were just made visible; only the photo branch can hide them again, and
            // only when Settings disables team photo challenges.
            if (cfg.getCategory().equals(ChallengeCategory.NUTRITION_QUIZ)) {
                ((RadioListBinding)binding).bottomText.setText(StringIds.nutritionHint);
            } else if (cfg.getCategory().equals(ChallengeCategory.PHOTO)) {
                ((RadioListBinding)binding).bottomText.setText(StringIds.photoHint);
                if (!Settings.isPhotoTeamChallengeEnabled()) {
                    ((RadioListBinding)binding).secondRadio.setVisibility(View.GONE);
                    ((RadioListBinding)binding).iconImage.setVisibility(View.GONE);
                }
            } else {
                ((RadioListBinding)binding).bottomText.setText(StringIds.defaultHint);
            }
            // A single type skips the list choice: it is stored in the controller and highlighted.
            // Photo also gets the likes selection, so isValid and buildMediaRequest find a field.
            // With several types, any earlier highlight is cleared.
            ChallengeType[] challengeTypes = challengeCategory.getChallengeTypes();
            if (challengeTypes.length == 1) {
                ChallengeType singleType = challengeTypes[0];
                getController().setType(singleType);
                typeAdapter.setSelectedItem(singleType);
                if (cfg.getCategory().equals(ChallengeCategory.PHOTO)) {
                    typeAdapter.setSelection(singleType, "media", "#tags.social.like", 0, "");
                }
            } else {
                typeAdapter.setSelectedItem(null);
            }
            // The quiz category swaps the type list for thirdContainer, which holds the subset
            // footer; other categories show the list.
            if (((RadioListBinding)binding).expandableList != null) {
                if (cfg.getCategory().equals(ChallengeCategory.NUTRITION_QUIZ)){
                    ((RadioListBinding)binding).expandableList.setVisibility(View.GONE);
                    ((RadioListBinding)binding).thirdContainer.setVisibility(View.VISIBLE);
                } else {
                    ((RadioListBinding)binding).thirdContainer.setVisibility(View.GONE);
                    ((RadioListBinding)binding).expandableList.setVisibility(View.VISIBLE);
                }
            } else {
                ((RadioListBinding)binding).thirdContainer.setVisibility(View.GONE);
                ((RadioListBinding)binding).expandableList.setVisibility(View.VISIBLE);
            }
            // Runs last, so every showing ends with the first radio checked and the entries and
            // team options cleared.
            resetToDefaults();

        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.createChallengeFragment;
    }

    /**
     * Creates both adapters and wires the listeners. It must run before any delegate method,
     * because typeAdapter and selectedItems are created here. A single clickListener serves the
     * icon, both radios and the title and dispatches by view id.
     */
    @Override
    protected void setupViews(View v) {
        typeAdapter = new ChoiceExpandableAdapter(getActivity(), typeClickListener);
        ((RadioListBinding)binding).expandableList.setAdapter(typeAdapter);
        ((RadioListBinding)binding).expandableList.setGroupIndicator(null);

        ((RadioListBinding)binding).iconImage.setOnClickListener(clickListener);

        ((RadioListBinding)binding).firstRadio.setOnClickListener(clickListener);
        ((RadioListBinding)binding).secondRadio.setOnClickListener(clickListener);

        circlesView.setLevel(1);
        ((RadioListBinding)binding).titleText.setOnClickListener(clickListener);

        // Created before itemAdapter so that the adapter is built over this very list.
        selectedItems = new ArrayList<>();

        itemAdapter = new StringListAdapter(getActivity(), selectedItems);
        ((RadioListBinding)binding).itemList.setAdapter(itemAdapter);
        ((RadioListBinding)binding).itemList.setOnItemClickListener(itemClickListener);

        ((RadioListBinding)binding).footerText.setOnClickListener(this::showSubsetPicker);

     }

    // Converts the selected value according to its unit: decimal units via EnergyDescriber, minutes into seconds.
    double computeThreshold(ChallengeValueSource source) {
        // The value comes from source, but the unit below comes from the adapter's current
        // selection, so both describe the same pick only when source is that selection.
        double value = source.getValue();
        String unit = typeAdapter.getSelection().getUnit();
        // Units are compared by exact text against string resources. A unit that matches neither,
        // including null, leaves the value unchanged.
        if (isDecimalUnit(unit)) {
            value = EnergyDescriber.kcalToJoules(value);
        } else if (isMinuteUnit(unit)) {
            // A pick of 45 with the minute unit becomes 2700.
            value = value * 60;
        }
        return value;
    }

    /**
     * Gets text from the entry dialog opened by the add button (ADD, position -1) or by the edit
     * action (EDIT, with the tapped row's position).
     */
    private TextEntryDialog.EntryCallback itemEditListener = new TextEntryDialog.EntryCallback() {
        @Override
        public void onEntrySubmitted(TextEntryDialog.EntryMode entryMode, int position, String text) {

            switch (entryMode) {

                case ADD:
                    selectedItems.add(text);
                    itemAdapter.notifyDataSetChanged();
                    break;

                case EDIT:
                    // Removing and then inserting at the same index replaces the entry and keeps
                    // the order of the list.
                    selectedItems.remove(position);
                    selectedItems.add(position, text);
                    itemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * A tap on a row offers edit and remove in a list dialog. The index of the chosen action goes
     * to showItemActions together with the tapped row.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            String[] items = new String[]{getString(StringIds.editItemOption), getString(StringIds.removeItemOption)};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, (DialogInterface dialog, int which) -> showItemActions(position, dialog, which));
            builder.setCancelable(true);
            builder.create();
            builder.show();
        }

        // which is the index into the two options built above: 0 opens the edit dialog for the
        // row, and 1 removes it and refreshes the list.
        private void showItemActions(int position, DialogInterface dialog, int which) {
            switch (which) {

                case 0:
                    DialogHelper.getInstance().showOptionsDialog(getActivity(), selectedItems, TextEntryDialog.EntryMode.EDIT, position, itemEditListener);
                    break;

                case 1:
                    selectedItems.remove(position);
                    itemAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stores the type in the controller first, so pickerListener and applyTo see it. The five
     * TRACK types open a picker whose result reaches pickerListener. The two photo types set their
     * selection at once, with a fixed tag field and value 0.
     */
    private void applyChallengeType(ChallengeType type) {
        if (getController() == null) {
            return;
        }

        getController().setType(type);

        switch (type) {

            case TRACK_THE_MOST:
                showMostTrackPicker(type);
                break;

            case TRACK_THE_MOST_DAYS_WITH:
                showDaysFieldPicker(type);
                break;

            case TRACK_THE_MOST_IN_DURATION:
                showDurationPicker(type);
                break;

            case TRACK_THE_MOST_FASTEST_TIME:
                showFastestTimePicker(type);
                break;

            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                showMemberFieldPicker(type);
                break;

            case BEST_PHOTO_BY_LIKES:
                typeAdapter.setSelectedItem(type);
                // With team photo challenges disabled the icon stays hidden, matching onPageShown
                // and clearSelection.
                if (!Settings.isPhotoTeamChallengeEnabled()) {
                    ((RadioListBinding)binding).iconImage.setVisibility(View.GONE);
                } else {
                    ((RadioListBinding)binding).iconImage.setVisibility(View.VISIBLE);
                }
                typeAdapter.setSelection(type, "media", "#tags.social.like", 0, "");
                break;

            case BEST_PHOTO_BY_JURY:
                // Reveals firstContainer in the second mode, then hides the icon and
                // secondContainer and empties summaryText. As a result, applyTo sends no custom
                // block for a jury challenge and picks SUM as the team operator, because empty
                // text never equals the team-average label.
                if (((RadioListBinding)binding).secondRadio.isChecked()) {
                    ((RadioListBinding)binding).firstContainer.setVisibility(View.VISIBLE);
                }

                typeAdapter.setSelectedItem(type);
                ((RadioListBinding)binding).iconImage.setVisibility(View.GONE);
                ((RadioListBinding)binding).secondContainer.setVisibility(View.GONE);
                ((RadioListBinding)binding).iconImage.setImageResource(DrawableIds.expandIcon);
                ((RadioListBinding)binding).summaryText.setText("");
                ((RadioListBinding)binding).summaryText.setVisibility(View.GONE);
                typeAdapter.setSelection(type, "media", "#tags.jury.like", 0, "");
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches by view id to four actions: clearing, adding an entry, toggling the summary, and
     * opening the team-option picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == ViewIds.clearButtonId) {
                clearSelection();
            } else if (id == ViewIds.addButtonId) {
                // Opens the entry dialog in ADD mode with position -1; itemEditListener appends
                // the submitted text.
                DialogHelper.getInstance().showOptionsDialog(getActivity(), selectedItems, TextEntryDialog.EntryMode.ADD, -1, itemEditListener);
            } else if (id == ViewIds.toggleButtonId) {
                // The summary toggle works only in the second mode. It flips summaryText between
                // shown and hidden and swaps the icon to match.
                if (!((RadioListBinding)binding).secondRadio.isChecked()) {
                    return;
                }
                ((RadioListBinding)binding).iconImage.setImageResource(((RadioListBinding)binding).summaryText.getVisibility() == View.VISIBLE ?
                        DrawableIds.expandIcon : DrawableIds.collapseIcon);
                ((RadioListBinding)binding).summaryText.setVisibility(((RadioListBinding)binding).summaryText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (id == ViewIds.fieldPickerButtonId) {

                // For a photo challenge with a type, secondContainer is hidden; the jury type also
                // hides the icon and returns before any dialog opens. Every other case shows
                // secondContainer. Then firstContainer and the icon are shown and a single-choice
                // dialog of options opens.
                if (getController() != null && getController().getType() != null && getController().getCategory().equals(ChallengeCategory.PHOTO)) {
                    ((RadioListBinding)binding).secondContainer.setVisibility(View.GONE);

                    if (getController().getType() == ChallengeType.BEST_PHOTO_BY_JURY) {
                        ((RadioListBinding)binding).iconImage.setVisibility(View.GONE);
                        return;
                    } else {
                        ((RadioListBinding)binding).iconImage.setVisibility(View.VISIBLE);
                    }
                }else {
                    ((RadioListBinding)binding).secondContainer.setVisibility(View.VISIBLE);
                }
                ((RadioListBinding)binding).firstContainer.setVisibility(View.VISIBLE);
                ((RadioListBinding)binding).iconImage.setVisibility(View.VISIBLE);

                ArrayList<String> additionalOptions = null;
                // Fastest time has its own option array, and every other type uses the default
                // one.
                if (getController() != null && getController().getType() != null && getController().getType().equals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME)) {
                    additionalOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.fastestTimeOptionsRes)));
                } else {
                    additionalOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayIds.defaultOptionsRes)));
                }
                // Preselects the option that matches summaryText. If nothing matches, including
                // empty text, indexOf gives -1 and the first option is used.
                int indexVal = additionalOptions.indexOf(((RadioListBinding)binding).summaryText.getText().toString());
                BaseDialogFragment dialog = SingleChoiceDialog.createSingleChoice(getString(StringIds.listPickerTitle),additionalOptions, indexVal >= 0 ? indexVal : 0);
                // Request code 33 is how onActivityResult recognises the result of this dialog.
                dialog.setTargetFragment(SocialChallengeFragment.this, 33);
                dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
            }
        }
    };

    /**
     * The steps category offers only "steps"; any other category offers four fields. Title and
     * unit arrays follow the same split, and the pick comes back through pickerListener.
     */
    private void showMemberFieldPicker(ChallengeType type) {
        if (getController() == null) {
            return;
        }

        int titleRes;
        int unitRes;
        ArrayList<String> valid;
        if (getController().getCategory().equals(ChallengeCategory.STEPS)) {
            titleRes = ArrayIds.stepsMemberTitleRes;
            unitRes = ArrayIds.stepsMemberUnitRes;
            String[] elem = new String[]{"steps"};
            valid = new ArrayList<>(Arrays.asList(elem));
        } else {
            titleRes = ArrayIds.memberFieldTitleRes;
            unitRes = ArrayIds.memberFieldUnitRes;
            String[] elem = new String[]{"distance", "ascent", "descent", "normenergy"};
            valid = new ArrayList<>(Arrays.asList(elem));
        }
        ChallengePickerDialog.show(getActivity(), type, getString(type.getTitleResId()), titleRes, valid, unitRes, 0, 10000000, pickerListener);
    }

    /**
     * Same split as the members picker, but the non-steps list also offers "duration".
     */
    private void showDaysFieldPicker(ChallengeType type) {
        if (getController() == null) {
            return;
        }

        int titleRes;
        int unitRes;
        ArrayList<String> valid;
        if (getController().getCategory().equals(ChallengeCategory.STEPS)) {
            titleRes = ArrayIds.stepsDaysTitleRes;
            unitRes = ArrayIds.stepsDaysUnitRes;
            String[] elem = new String[]{"steps"};
            valid = new ArrayList<>(Arrays.asList(elem));
        } else {
            titleRes = ArrayIds.daysTitleRes;
            unitRes = ArrayIds.daysUnitRes;
            String[] elem = new String[]{"distance", "ascent", "descent", "normenergy", "duration"};
            valid = new ArrayList<>(Arrays.asList(elem));
        }
        ChallengePickerDialog.show(getActivity(), type, getString(type.getTitleResId()), titleRes, valid, unitRes, 0, 1000000, pickerListener);
    }
    /**
     * Has no controller check and no category split: fastest time always offers the same three
     * fields.
     */
    private void showFastestTimePicker(ChallengeType type) {
        String[] elem = new String[] {"distance", "ascent", "descent"};
        ArrayList<String> valid = new ArrayList<>(Arrays.asList(elem));
        ChallengePickerDialog.show(getActivity(), type, getString(type.getTitleResId()), ArrayIds.fastestTitleRes, valid, ArrayIds.fastestUnitRes, 0, 10000000, pickerListener);
    }

    /**
     * Uses showSimple, which takes no unit array or range. The non-steps list matches the days
     * picker.
     */
    private void showMostTrackPicker(ChallengeType type) {
        if (getController() == null) {
            return;
        }

        ArrayList<String> valid;
        int titleRes;
        if (getController().getCategory().equals(ChallengeCategory.STEPS)) {
            String[] elem = new String[]{"steps"};
            titleRes = ArrayIds.stepsMostTrackTitleRes;
            valid = new ArrayList<>(Arrays.asList(elem));
        } else {
            String[] elem = new String[]{"distance", "ascent", "descent", "normenergy", "duration"};
            titleRes = ArrayIds.mostTrackTitleRes;
            valid = new ArrayList<>(Arrays.asList(elem));
        }


        ChallengePickerDialog.showSimple(getActivity(), type, getString(type.getTitleResId()), titleRes, valid, titleRes, pickerListener);
    }

    /**
     * The field list has no "duration", because the duration branch of applyTo already constrains
     * duration itself.
     */
    private void showDurationPicker(ChallengeType type) {
        String[] elem = new String[] {"distance", "ascent", "descent", "normenergy"};
        ArrayList<String> valid = new ArrayList<>(Arrays.asList(elem));
        ChallengePickerDialog.show(getActivity(), type, getString(type.getTitleResId()), ArrayIds.durationTitleRes, valid, ArrayIds.durationUnitRes, 0, 1020, pickerListener);
    }

    /**
     * Exact equality with the resource text; a null unit yields false.
     */
    private boolean isMinuteUnit(String unit) {
        return getResources().getString(StringIds.minuteUnit).equals(unit);
    }

    private boolean isDecimalUnit(String unit) {
        return getResources().getString(StringIds.decimalUnit).equals(unit);
    }

    /**
     * Empties the entries and hides firstContainer, summaryText and secondContainer, and blanks
     * summaryText so the team operator falls back to SUM. The icon is hidden for a typed photo
     * challenge when team photo is off; otherwise it is reset to the expand icon.
     */
    private void clearSelection() {
        selectedItems.clear();
        itemAdapter.notifyDataSetChanged();
        ((RadioListBinding)binding).firstContainer.setVisibility(View.GONE);
        if (getController() != null && getController().getType() != null && getController().getCategory().equals(ChallengeCategory.PHOTO) && !Settings.isPhotoTeamChallengeEnabled()) {
            ((RadioListBinding)binding).iconImage.setVisibility(View.GONE);
        } else {
            ((RadioListBinding)binding).iconImage.setImageResource(DrawableIds.expandIcon);
        }
        ((RadioListBinding)binding).summaryText.setVisibility(View.GONE);
        ((RadioListBinding)binding).summaryText.setText("");
        ((RadioListBinding)binding).secondContainer.setVisibility(View.GONE);
    }

    /**
     * The first radio is checked before clearing, so the page returns to the first mode with no
     * entries.
     */
    private void resetToDefaults() {
        ((RadioListBinding)binding).firstRadio.setChecked(true);
        clearSelection();
    }

    /**
     * An OK result for request 33 shows firstContainer and puts the chosen option into
     * summaryText, which applyTo compares with the team-average label. Any other result code sets
     * the radios instead: request 33 checks the second radio, and other codes check the first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 33) {
                ((RadioListBinding)binding).firstContainer.setVisibility(View.VISIBLE);
                ((RadioListBinding)binding).summaryText.setText(data.getStringExtra("selectedItem"));
            }
        } else {
            ((RadioListBinding)binding).firstRadio.setChecked(requestCode != 33);
            ((RadioListBinding)binding).secondRadio.setChecked(requestCode == 33);
        }
    }

    /**
     * Sends the screen event each time the page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_CHALLENGES_CREATE_SECOND_SCREEN_CREATED, null);

        }
    }

    /**
     * requestCode is ignored. On OK with extras, "selectedNumber" is stored as text, falling back
     * to DEFAULT_NUMBER's text, and copied to footerText, which isValid parses.
     */
    private void onSubsetPicked(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                subsetSize = data.getExtras().getString("selectedNumber", NumberUtils.DEFAULT_NUMBER.toString());
                ((RadioListBinding)binding).footerText.setText(subsetSize);
            }
        }
    }

    /**
     * The result comes back through the listener under code 1001, not through onActivityResult, so
     * it never collides with request 33.
     */
    private void showSubsetPicker(View view) {
        final int NUMBER_PICKER_REQUEST_CODE = 1001;

        ResultDialogFragment picker = NumberPickerDialog.newInstance(getString(StringIds.numberPickerTitle),
                                                                     10,
                                                                     40,
                                                                     1.0,
                                                                     20.0);
        picker.setResultListener((requestCode, resultCode, data) -> {
            onSubsetPicked(requestCode, resultCode, data);
        }, NUMBER_PICKER_REQUEST_CODE);
        picker.show(getFragmentManager(), picker.getClass().getSimpleName());
    }
}
