/*
 * Stateless text and media helpers. They read a video's duration in seconds, bold case-insensitive
 * matches of one or several search terms, filter users by first name and supervisor flag, and
 * build up to two initials from a name. Failures in the duration and initials helpers are caught
 * and returned as 0 or "".
 */
package com.renrirel.knownuggetssdk.utils;

import android.media.MediaMetadataRetriever;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.renrirel.knownuggetssdk.modelClasses.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtils {


    /**
     * Converts the millisecond duration read from url to whole seconds by integer division, so
     * 90500 ms gives 90. Any failure, including a missing duration that makes parseLong throw,
     * returns 0. The retriever is released in finally, even after a successful return.
     */
    public static long getVideoDurationSeconds(String url) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();

            retriever.setDataSource(url);

            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

        } catch (Exception ex) {

        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }


    /**
     * Bolds only the first case-insensitive occurrence, so input "Hello World" with pattern "wor"
     * bolds indices 6 to 9. A blank pattern, a whitespace-only pattern, or no match returns the
     * input unstyled. pattern must be non-null.
     */
    public static SpannableStringBuilder highlightMatch(String userInput, String pattern) {
        SpannableStringBuilder mSSBuilder = new SpannableStringBuilder();
        if (!(pattern.length() > 0 && !pattern.trim().equals(""))) {
            return mSSBuilder.append(userInput);
        }

        String userInputLowerCase = userInput.toLowerCase(Locale.getDefault());
        String patternLowerCase = pattern.toLowerCase(Locale.getDefault());
        int fromIndex = 0;

        int start = userInputLowerCase.indexOf(patternLowerCase, fromIndex);
        int end = start + patternLowerCase.length();

        if (start < 0 || end < 0) {
            return mSSBuilder.append(userInput);
        }

        mSSBuilder.append(userInput);
        mSSBuilder.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                start,
                end,
                0
        );
        return mSSBuilder;
    }


    /**
     * Bolds each non-overlapping case-insensitive occurrence of every pattern. The search resumes
     * at the end of each match, so "aa" in "aaaa" gives spans 0-2 and 2-4. An empty first pattern
     * disables all highlighting, and an empty array throws on pattern[0].
     */
    public static SpannableStringBuilder highlightMatches(String userInput, String[] pattern) {
        String userInputLowerCase = userInput.toLowerCase(Locale.getDefault());
        int fromIndex;
        SpannableStringBuilder mSSBuilder = new SpannableStringBuilder(userInput);

        if (!pattern[0].equals("")) {
            for (String aPattern : pattern) {
                // an empty pattern would match at the same index forever
                if (aPattern.isEmpty()) {
                    continue;
                }
                String finalPattern = aPattern.toLowerCase(Locale.getDefault());
                int patLen = aPattern.length();
                int start, end;
                fromIndex = 0;

                while ((start = (userInputLowerCase.indexOf(finalPattern, fromIndex))) >= 0) {

                    end = patLen + start;
                    fromIndex = end;
                    mSSBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                            start,
                            end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    );
                }
            }
        }

        return mSSBuilder;
    }


    /**
     * Keeps users with a non-null, non-empty first name. Both branches apply the same rule, so the
     * last name never changes the result. supervisorsOnly narrows the list to flagged supervisors.
     * Null or empty input gives a new empty list.
     */
    public static ArrayList<User> filterUsers(List<User> userList, boolean supervisorsOnly) {
        ArrayList<User> filteredList = new ArrayList<>();
        if (userList == null || userList.isEmpty()) {
            return filteredList;
        }
        for (User user : userList) {
            if (user.getFirstName() != null && user.getLastName() != null && !user.getFirstName().isEmpty() && !user.getLastName().isEmpty()) {
                if (supervisorsOnly && user.isIsSupervisor()) {
                    filteredList.add(user);
                } else if (!supervisorsOnly) {
                    filteredList.add(user);
                }
            } else if (user.getFirstName() != null && !user.getFirstName().isEmpty()) {
                if (supervisorsOnly && user.isIsSupervisor()) {
                    filteredList.add(user);
                } else if (!supervisorsOnly) {
                    filteredList.add(user);
                }
            }
        }
        return filteredList;
    }


    /**
     * Takes the first character of the first two space-separated words, so "red fox" gives "RF". A
     * single word gives its first character without upper-casing. A leading space or a double
     * space produces an empty word whose charAt throws, which the catch turns into "".
     */
    public static String getInitials(String name) {
        if (name == null) {
            return "";
        }
        try {
            if (name.trim().isEmpty()) {
                return "";
            }
            String arr[] = name.split(" ");
            if (arr.length == 0) {
                return "";
            } else if (arr.length == 1) {
                return String.valueOf(arr[0].charAt(0));
            } else {
                return (String.valueOf(arr[0].charAt(0)).toUpperCase() + String.valueOf(arr[1].charAt(0)).toUpperCase());
            }
        } catch (Exception ex) {
            return "";
        }
    }


}
