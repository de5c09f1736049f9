// Stand-in for the NewbieGuide library's options of a highlight, which can't be had here.
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

/**
 * Holds a highlight's click and draw listeners, set through Builder and read by GuidePage.
 */
public class HighlightOptions {
    View.OnClickListener onClickListener;
    OnHighlightDrewListener onHighlightDrewListener;

    public static class Builder {
        private final HighlightOptions mOptions = new HighlightOptions();

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            mOptions.onHighlightDrewListener = listener;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            mOptions.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return mOptions;
        }
    }
}
