// Stand-in for com.dpizarro.autolabel.library.AutoLabelUISettings (AutoLabelUI, not served by the
// registry): how AutoLabelUI draws its labels; colour, size and padding are resource ids.
package com.dpizarro.autolabel.library;

public class AutoLabelUISettings {
    int maxLabels = -1;
    int backgroundResource;
    boolean labelsClickables;
    boolean showCross;
    int textColor;
    int textSize;
    int labelPadding;

    public static class Builder {
        private final AutoLabelUISettings settings = new AutoLabelUISettings();

        public Builder withMaxLabels(int maxLabels) {
            settings.maxLabels = maxLabels;
            return this;
        }

        public Builder withBackgroundResource(int drawableRes) {
            settings.backgroundResource = drawableRes;
            return this;
        }

        public Builder withLabelsClickables(boolean clickable) {
            settings.labelsClickables = clickable;
            return this;
        }

        public Builder withShowCross(boolean showCross) {
            settings.showCross = showCross;
            return this;
        }

        public Builder withTextColor(int colorRes) {
            settings.textColor = colorRes;
            return this;
        }

        public Builder withTextSize(int dimenRes) {
            settings.textSize = dimenRes;
            return this;
        }

        public Builder withLabelPadding(int dimenRes) {
            settings.labelPadding = dimenRes;
            return this;
        }

        public AutoLabelUISettings build() {
            return settings;
        }
    }
}
