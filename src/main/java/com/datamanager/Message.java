package com.datamanager;

/**
 * One short message: its id, unique across all message files, its text and whether it is a
 * favourite.
 */
public class Message {
    private int id;
    private String text;
    private boolean favourite;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
