/*
 * Converts a raw survey map into section maps holding typed QuestionItem lists. getSectionsMap
 * walks the top-level entries and keeps those whose value is a map. For each one it reads the
 * section's names and passes its "questions" list to getQuestionArrayfromMap, which builds each
 * question's Rating through buildRating. Value lookups use the getters inherited from MapUtils.
 */
package com.renrirel.knownuggetssdk.views.survey;

import app.nugget.sdk.MapUtils;

import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;
import com.renrirel.knownuggetssdk.modelClasses.Rating;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyHelper extends MapUtils {

    /**
     * Reads the nested "rating" map of entry i and copies its two labels and its min and max,
     * narrowed from long to int.
     */
    public static Rating buildRating(ArrayList<HashMap<String, Object>> arrayList, int i) {
        Rating rating = new Rating();

        rating.setLabelMaxRating(getStringFromMap(getHashMapfromMap(arrayList.get(i),
                "rating"), "labelMaxRating"));

        rating.setLabelMinRating(getStringFromMap(getHashMapfromMap(arrayList.get(i),
                "rating"), "labelMinRating"));

        rating.setMaxRating(getLongFromMap(getHashMapfromMap(arrayList.get(i),
                "rating"), "maxRating").intValue());

        rating.setMinRating(getLongFromMap(getHashMapfromMap(arrayList.get(i),
                "rating"), "minRating").intValue());

        return rating;
    }

    public static ArrayList<QuestionItem> getQuestionArrayfromMap(HashMap<String, Object> inMap, String key) {
        ArrayList<QuestionItem> questionItems = new ArrayList<>();
        // Returns an empty list when the map is null, the key is absent, or its value is not a
        // list; each list element is taken to be a map.
        if (inMap != null && inMap.get(key) != null && inMap.get(key) instanceof ArrayList) {
            ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>)
                    inMap.get(key);
            for (int i = 0; i < arrayList.size(); i++) {

                QuestionItem item = new QuestionItem();
                item.setType(getStringFromMap(arrayList.get(i), "type"));
                item.setText(getStringFromMap(arrayList.get(i), "text"));
                item.setTitle(getStringFromMap(arrayList.get(i), "title"));
                item.setDescription(getStringFromMap(arrayList.get(i), "description"));
                item.setIsRandomiseOption(getBooleanFromMap(arrayList.get(i),
                        "isRandomiseOption"));
                item.setOptions(getStringArrayfromMap(arrayList.get(i), "options"));

                item.setRating(buildRating(arrayList, i));

                item.setScored(getBooleanFromMap(arrayList.get(i), "scored"));

                // A max of 0 lets every option be checked. E.g. 4 options and max 0 give a limit
                // of 4; a question without options (free text) gets 0.
                if (getLongFromMap(arrayList.get(i), "max") == 0) {
                    item.setCheckBoxMax(item.getOptions() == null ? 0 : item.getOptions().size());
                } else {
                    // Otherwise the given max is used as is.
                    item.setCheckBoxMax(getLongFromMap(arrayList.get(i), "max"));
                }
                item.setCheckBoxMin(getLongFromMap(arrayList.get(i), "min"));
                item.setConditionMap(getHashMapfromMap(arrayList.get(i), "condition"));
                item.setAudio(getAnyArrayfromMap(arrayList.get(i), "audio"));

                questionItems.add(item);
            }
        }
        return questionItems;
    }

    public static HashMap<String, HashMap<String, Object>> getSectionsMap(
            HashMap<String, Object> questions) {
        HashMap<String, HashMap<String, Object>> sectionsMap = new HashMap<>();
        // Each top-level key is treated as a section id; questions must not be null, since its key
        // set is read first.
        ArrayList<String> sections = new ArrayList<>(questions.keySet());

        for (int i = 0; i < sections.size(); i++) {
            // Entries whose value is not a map get no section.
            if (questions.get(sections.get(i)) != null &&
                    questions.get(sections.get(i)) instanceof HashMap) {
                HashMap<String, Object> currentSection = new HashMap<>();
                HashMap<String, Object> currentSectionMap =
                        (HashMap<String, Object>) questions.get(sections.get(i));

                String sectionName = getStringFromMap(currentSectionMap, "name");
                String nextSection = getStringFromMap(currentSectionMap, "nextSection");
                String nextSectionID = getStringFromMap(currentSectionMap, "nextSectionID");
                ArrayList<QuestionItem> questionItems = getQuestionArrayfromMap(
                        currentSectionMap, "questions");

                // Each section becomes a map with fixed keys, and the outer key is also stored
                // under sectionId.
                currentSection.put("sectionName", sectionName);
                currentSection.put("nextSection", nextSection);
                currentSection.put("sectionId", sections.get(i));
                currentSection.put("questions", questionItems);
                currentSection.put("nextSectionID", nextSectionID);

                // Output uses the same keys as the input; HashMap gives no defined order, so
                // callers cannot rely on the order of sections.
                sectionsMap.put(sections.get(i), currentSection);
            }
        }

        return sectionsMap;
    }
}
