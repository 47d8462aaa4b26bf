/*
 * Models one question shown to a user, together with that user's response, as a serializable bean.
 * The question side has text, an option list plus four fixed option fields, an answer, a scored
 * flag and a type. It also carries display extras: image URL, title, description, rating scale,
 * checkbox limits, conditions and audio. The response side holds the user's answer, option index,
 * chosen options, answer map, rating and selected index. equals and hashCode use only the question
 * text, options, the four option fields, the answer, the scored flag and the type, so items whose
 * user responses differ still compare equal.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionItem implements Serializable {

    /**
     * The public String question fields default to empty strings, so a no-argument instance has no
     * null text, option fields, answer or type until a setter, a constructor argument or direct
     * field access stores null.
     */
    public String text = "";

    /**
     * Has no default and stays null in a no-argument instance.
     */
    public List<String> options;

    public String option_1 = "";

    public String option_2 = "";

    public String option_3 = "";

    public String option_4 = "";

    public String answer = "";

    public boolean scored = false;

    public String type = "";
    /**
     * The response fields start empty: userAnswer, userOptionIndex and userRating are null, while
     * userOptions and userAnswers are empty collections.
     */
    private String userAnswer;
    private String userOptionIndex;
    private ArrayList<String> userOptions = new ArrayList<>();
    private HashMap<String, Object> userAnswers = new HashMap<>();
    /**
     * conditionMap and conditionArray default to null, unlike userAnswers and userOptions, so
     * readers must check for null.
     */
    private HashMap<String, Object> conditionMap;
    private ArrayList<String> conditionArray;
    private String imageURL = "";
    private boolean isRandomiseOption = false;
    /**
     * Both checkbox limits start at 0 and are stored exactly as set, with no range check between
     * them.
     */
    private long checkBoxMin = 0;
    private long checkBoxMax = 0;
    /**
     * Starts at 0 and is stored as given, with no bound against the option count.
     */
    private int selectedIndex = 0;
    /**
     * Stays null until setRating supplies a scale.
     */
    private Rating rating;
    private String userRating;

    private String title ="";
    private String description ="";

    /**
     * Sets only the nine question fields compared by equals; the response fields and display
     * extras keep their defaults.
     */
    public QuestionItem(String text, List<String> options, String option_1, String option_2, String option_3, String option_4, String answer, boolean scored, String type) {
        this.text = text;
        this.options = options;
        this.option_1 = option_1;
        this.option_2 = option_2;
        this.option_3 = option_3;
        this.option_4 = option_4;
        this.answer = answer;
        this.scored = scored;
        this.type = type;
    }

    /**
     * Declared after the constructor but initialized like any other field; it stays null until
     * setAudio.
     */
    private ArrayList<Object> audio;

    public String getAnswer() {
        return answer;
    }

    public ArrayList<Object> getAudio() {
        return audio;
    }

    public long getCheckBoxMax() {
        return checkBoxMax;
    }

    public long getCheckBoxMin() {
        return checkBoxMin;
    }

    public ArrayList<String> getConditionArray() {
        return conditionArray;
    }

    public HashMap<String, Object> getConditionMap() {
        return conditionMap;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getOption_1() {
        return option_1;
    }

    public String getOption_2() {
        return option_2;
    }

    public String getOption_3() {
        return option_3;
    }

    public String getOption_4() {
        return option_4;
    }

    public List<String> getOptions() {
        return options;
    }

    public Rating getRating() {
        return rating;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public HashMap<String, Object> getUserAnswers() {
        return userAnswers;
    }

    public String getUserOptionIndex() {
        return userOptionIndex;
    }

    public ArrayList<String> getUserOptions() {
        return userOptions;
    }

    public String getUserRating() {
        return userRating;
    }

    public boolean isScored() {
        return scored;
    }

    /**
     * Keeps every default: empty strings for the question texts, null options, and empty response
     * collections.
     */
    public QuestionItem(){

    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAudio(ArrayList<Object> audio) {
        this.audio = audio;
    }

    public void setCheckBoxMax(long checkBoxMax) {
        this.checkBoxMax = checkBoxMax;
    }

    public void setCheckBoxMin(long checkBoxMin) {
        this.checkBoxMin = checkBoxMin;
    }

    public void setConditionArray(ArrayList<String> conditionArray) {
        this.conditionArray = conditionArray;
    }

    public void setConditionMap(HashMap<String, Object> conditionMap) {
        this.conditionMap = conditionMap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setOption_1(String option_1) {
        this.option_1 = option_1;
    }

    public void setOption_2(String option_2) {
        this.option_2 = option_2;
    }

    public void setOption_3(String option_3) {
        this.option_3 = option_3;
    }

    public void setOption_4(String option_4) {
        this.option_4 = option_4;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setScored(boolean scored) {
        this.scored = scored;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Replaces the default empty map with the given reference; passing null makes getUserAnswers
     * return null.
     */
    public void setUserAnswers(HashMap<String, Object> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public void setUserOptionIndex(String userOptionIndex) {
        this.userOptionIndex = userOptionIndex;
    }

    /**
     * Replaces the default empty list with the given reference; passing null makes getUserOptions
     * return null.
     */
    public void setUserOptions(ArrayList<String> userOptions) {
        this.userOptions = userOptions;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public boolean isIsRandomiseOption() {
        return isRandomiseOption;
    }

    /**
     * Paired with isIsRandomiseOption; the flag defaults to false.
     */
    public void setIsRandomiseOption(boolean randomiseOption) {
        isRandomiseOption = randomiseOption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // QuestionItem.
        if (o == null || getClass() != o.getClass()) return false;

        QuestionItem that = (QuestionItem) o;

        // Compares the primitive scored flag first, then each String and the options list by
        // value, with null matching only null.
        if (scored != that.scored) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (options != null ? !options.equals(that.options) : that.options != null) return false;
        if (option_1 != null ? !option_1.equals(that.option_1) : that.option_1 != null)
            return false;
        if (option_2 != null ? !option_2.equals(that.option_2) : that.option_2 != null)
            return false;
        if (option_3 != null ? !option_3.equals(that.option_3) : that.option_3 != null)
            return false;
        if (option_4 != null ? !option_4.equals(that.option_4) : that.option_4 != null)
            return false;
        if (answer != null ? !answer.equals(that.answer) : that.answer != null) return false;
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields as equals, scored adding 1 or 0; for example, with every
        // object field null and scored true, each step stays 0 until scored makes it 1, and the
        // type step gives 31.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (options != null ? options.hashCode() : 0);
        result = 31 * result + (option_1 != null ? option_1.hashCode() : 0);
        result = 31 * result + (option_2 != null ? option_2.hashCode() : 0);
        result = 31 * result + (option_3 != null ? option_3.hashCode() : 0);
        result = 31 * result + (option_4 != null ? option_4.hashCode() : 0);
        result = 31 * result + (answer != null ? answer.hashCode() : 0);
        result = 31 * result + (scored ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
