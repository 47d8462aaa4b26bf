/*
 * Null and emptiness checks for model objects. Each method returns false at the first missing
 * required field, and true only when all of its checks pass.
 */
package com.renrirel.knownuggetssdk.utils;

import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.feed.FeedItemModel;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.MyCourses;

public class Validators {

    /**
     * A group needs both a non-empty key and a non-empty name.
     */
    public static boolean isValidGroup(Group group) {
        if (group == null) {
            return false;
        }

        if (group.getKey() == null || group.getKey().isEmpty()) {
            return false;
        }

        if(group.getName() == null || group.getName().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * All six fields must be present: key, author, name, organization and type must be non-empty
     * strings, and createdAt must be non-zero.
     */
    public static boolean isValidNugget(Nugget nugget) {
        if (nugget == null) {
            return false;
        }

        String key = nugget.getKey();
        String author = nugget.getAuthor();
        long createdAt = nugget.getCreatedAt();
        String name = nugget.getName();
        String org = nugget.getOrganization();
        String type = nugget.getType();

        if (key == null || key.isEmpty()) {
            return false;
        }

        if (author == null || author.isEmpty()) {
            return false;
        }

        // A creation time of zero counts as unset, so a nugget stamped at epoch 0 is rejected.
        if (createdAt == 0) {
            return false;
        }

        if (name == null || name.isEmpty()) {
            return false;
        }

        if (org == null || org.isEmpty()) {
            return false;
        }

        if (type == null || type.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Only the key decides the result; createdAt, email, phone and organization are read but never
     * checked.
     */
    public static boolean isValidUser (User user) {
        if (user == null) {
            return false;
        }

        user.getCreatedAt();
        user.getEmail();
        user.getPhone();
        user.getOrganization();
        String key = user.getKey();

        if (key == null || key.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * The only check past null is a non-empty author.
     */
    public static boolean isValidFeedItem(FeedItem feedItem) {
        if (feedItem == null) {
            return false;
        }

        if (feedItem.getAuthor() == null || feedItem.getAuthor().isEmpty()){
            return false;
        }

        return true;
    }

    /**
     * Unlike the other checks, this one does not test item for null, so a null item throws
     * NullPointerException.
     */
    public static boolean hasClassificationType(FeedItemModel item) {
        if (item.getClassificationType() == null || item.getClassificationType().isEmpty())
        {
            return false;
        }
        return true;
    }
    /**
     * A course needs a non-empty classification type and a non-zero createdAt.
     */
    public static boolean isValidCourse(MyCourses myCourses) {
        if (myCourses == null) {
            return false;
        }

        if (myCourses.getClassificationType() == null || myCourses.getClassificationType().isEmpty()){
            return false;
        }
        long createdAt = myCourses.getCreatedAt();

        if (createdAt == 0) {
            return false;
        }

        return true;
    }
}
