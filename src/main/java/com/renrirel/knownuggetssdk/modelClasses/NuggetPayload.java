/*
 * Carries the ids of a nugget and its author, as referenced from a Notification; equality and
 * hashing use both ids.
 */
package com.renrirel.knownuggetssdk.modelClasses;

public class NuggetPayload {
    /**
     * Both ids start empty rather than null.
     */
    private String nuggetId = "";
    private String authorId = "";

    public NuggetPayload() {
    }

    public NuggetPayload(String nuggetId, String authorId) {
        this.nuggetId = nuggetId;
        this.authorId = authorId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getNuggetId() {
        return nuggetId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setNuggetId(String nuggetId) {
        this.nuggetId = nuggetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NuggetPayload that = (NuggetPayload) o;

        // Null-safe per field: two null ids match, a null against a non-null id does not.
        if (nuggetId != null ? !nuggetId.equals(that.nuggetId) : that.nuggetId != null)
            return false;
        return authorId != null ? authorId.equals(that.authorId) : that.authorId == null;

    }

    @Override
    public int hashCode() {
        // Combines the two id hashes as 31 times the first plus the second: for ids "a" and "b"
        // the result is 31 * 97 + 98 = 3105.
        int result = nuggetId != null ? nuggetId.hashCode() : 0;
        result = 31 * result + (authorId != null ? authorId.hashCode() : 0);
        return result;
    }
}
