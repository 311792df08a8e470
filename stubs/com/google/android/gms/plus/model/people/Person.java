/*
 * Stand-in for Google+'s Person: not the real library; a plain profile holder.
 */
package com.google.android.gms.plus.model.people;

public class Person {

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final Image image;

    public Person(String id, String displayName, Image image) {
        this.id = id;
        this.displayName = displayName;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasImage() {
        return image != null;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Fixed here: every person counts as a Google+ user and never has a gender or birthday, unlike
     * the real Person, which reports these from the profile.
     */
    public boolean isPlusUser() {
        return true;
    }

    public boolean hasGender() {
        return false;
    }

    public int getGender() {
        return 0;
    }

    public boolean hasBirthday() {
        return false;
    }

    public String getBirthday() {
        return null;
    }
}
