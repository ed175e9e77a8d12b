/*
 * Holds one share entry for the bottom dialog: an id that tells entries apart on click, the label
 * text, and an optional icon that the dialog scales before showing it. Values come from the
 * constructor or the setters; the no-argument constructor leaves them 0 and null.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.graphics.drawable.Drawable;

public class ShareItem {
        private int id;
        private String title;
        private Drawable icon;

        public ShareItem() {
        }

        public ShareItem(int id, String title, Drawable icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }
    }
