package com.ralrevex.orionandroid.viewmodel.tile;

import androidx.annotation.Nullable;

/**
 * One text line of a tile: its text, a colour style (0 normal, 1 contrast), an icon resource
 * (0 for none) and whether the line may expand over the next one.
 */
public interface ITileTextLine {

    @Nullable
    String getText();

    int getColor();

    int getIcon();

    boolean isExpandable();

    interface AutoBuilder {
        AutoBuilder setText(String text);

        AutoBuilder setColor(int color);

        AutoBuilder setIcon(int icon);

        AutoBuilder setExpandable(boolean expandable);

        ITileTextLine build();
    }

    final class Impl implements ITileTextLine, AutoBuilder {
        private String text;
        private int color;
        private int icon;
        private boolean expandable;

        /**
         * A line built without any setter has no text, colour 0, no icon and does not expand.
         */
        public static AutoBuilder getBuilder() {
            return new Impl();
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public int getIcon() {
            return icon;
        }

        @Override
        public boolean isExpandable() {
            return expandable;
        }

        @Override
        public AutoBuilder setText(String text) {
            this.text = text;
            return this;
        }

        @Override
        public AutoBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        @Override
        public AutoBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public AutoBuilder setExpandable(boolean expandable) {
            this.expandable = expandable;
            return this;
        }

        /**
         * Returns a copy, so a builder reused after build does not change lines already built.
         */
        @Override
        public ITileTextLine build() {
            Impl line = new Impl();
            line.text = text;
            line.color = color;
            line.icon = icon;
            line.expandable = expandable;
            return line;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Impl)) {
                return false;
            }
            Impl other = (Impl) o;
            return color == other.color && icon == other.icon && expandable == other.expandable
                    && (text == null ? other.text == null : text.equals(other.text));
        }

        @Override
        public int hashCode() {
            return ((text == null ? 0 : text.hashCode()) * 31 + color) * 31 + icon * 2 + (expandable ? 1 : 0);
        }
    }
}
