/*
 * Groups the content lists attached to one item as a serializable bean: audio, video, images,
 * YouTube items, questions, nugget items, plain and complex tasks, commands and PDF attachment
 * maps. Every list is a public field, most are also exposed by a getter and setter, and any of
 * them may be null. equals and hashCode use nine of the ten lists, compared element by element,
 * with a null field matching only a null field.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Payload implements Serializable {
    public List<AudioItem> audio;
    public List<VideoItem> video;
    public List<ImageItem> images;
    public List<YoutubeItem> youtubeItems;
    public List<QuestionItem> questions;
    public List<NuggetItem> nuggetIds;
    public List<String> tasks;
    public List<TaskItem> complexTasks;
    public List<String> commands;
    /**
     * Has no getter, setter or constructor parameter and is reached only as a public field; it
     * takes no part in equals or hashCode, so two payloads that differ only here compare equal.
     */
    public List<HashMap<String,Object>> pdfAttachment;
    /**
     * Leaves every list null.
     */
    public Payload() {
    }

    /**
     * Stores the given list references directly, so later changes to those lists show through this
     * payload; pdfAttachment stays null.
     */
    public Payload(List<AudioItem> audio, List<VideoItem> video, List<ImageItem> images, List<YoutubeItem> youtubeItems, List<QuestionItem> questions, List<NuggetItem> nuggetIds, List<String> tasks, List<TaskItem> complexTasks, List<String> commands) {
        this.audio = audio;
        this.video = video;
        this.images = images;
        this.youtubeItems = youtubeItems;
        this.questions = questions;
        this.nuggetIds = nuggetIds;
        this.tasks = tasks;
        this.complexTasks = complexTasks;
        this.commands = commands;
    }

    public List<AudioItem> getAudio() {
        return audio;
    }

    public List<String> getCommands() {
        return commands;
    }

    public List<TaskItem> getComplexTasks() {
        return complexTasks;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public List<NuggetItem> getNuggetIds() {
        return nuggetIds;
    }

    public List<QuestionItem> getQuestions() {
        return questions;
    }

    public List<String> getTasks() {
        return tasks;
    }

    public List<VideoItem> getVideo() {
        return video;
    }

    public List<YoutubeItem> getYoutubeItems() {
        return youtubeItems;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // Payload.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Payload payload = (Payload) o;

        // Each check uses List.equals, which compares size and then elements in order; a null
        // field matches only a null field on the other side.
        if (audio != null ? !audio.equals(payload.audio) : payload.audio != null) return false;
        if (video != null ? !video.equals(payload.video) : payload.video != null) return false;
        if (images != null ? !images.equals(payload.images) : payload.images != null) return false;
        if (youtubeItems != null ? !youtubeItems.equals(payload.youtubeItems) : payload.youtubeItems != null)
            return false;
        if (questions != null ? !questions.equals(payload.questions) : payload.questions != null)
            return false;
        if (nuggetIds != null ? !nuggetIds.equals(payload.nuggetIds) : payload.nuggetIds != null)
            return false;
        if (tasks != null ? !tasks.equals(payload.tasks) : payload.tasks != null) return false;
        if (complexTasks != null ? !complexTasks.equals(payload.complexTasks) : payload.complexTasks != null)
            return false;
        return commands != null ? commands.equals(payload.commands) : payload.commands == null;
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields as equals with the multiplier 31, a null field adding 0, so
        // equal payloads hash equally; for example, with only audio set to a list whose hash is 5,
        // the result is 5 multiplied by 31 eight times, wrapping on int overflow.
        int result = audio != null ? audio.hashCode() : 0;
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (youtubeItems != null ? youtubeItems.hashCode() : 0);
        result = 31 * result + (questions != null ? questions.hashCode() : 0);
        result = 31 * result + (nuggetIds != null ? nuggetIds.hashCode() : 0);
        result = 31 * result + (tasks != null ? tasks.hashCode() : 0);
        result = 31 * result + (complexTasks != null ? complexTasks.hashCode() : 0);
        result = 31 * result + (commands != null ? commands.hashCode() : 0);
        return result;
    }

    public void setAudio(List<AudioItem> audio) {
        this.audio = audio;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public void setComplexTasks(List<TaskItem> complexTasks) {
        this.complexTasks = complexTasks;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public void setNuggetIds(List<NuggetItem> nuggetIds) {
        this.nuggetIds = nuggetIds;
    }

    public void setQuestions(List<QuestionItem> questions) {
        this.questions = questions;
    }

    public void setTasks(List<String> tasks) {
        this.tasks = tasks;
    }

    public void setVideo(List<VideoItem> video) {
        this.video = video;
    }

    public void setYoutubeItems(List<YoutubeItem> youtubeItems) {
        this.youtubeItems = youtubeItems;
    }
}
