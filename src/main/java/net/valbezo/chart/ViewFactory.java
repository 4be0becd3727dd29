/*
 * Builds plain text and image views on the activity held by AppState, with each text overload
 * adding one more setting to the previous one.
 */
package net.valbezo.chart;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import net.valbezo.export.AppState;

public final class ViewFactory {


    /**
     * Text size is read as density-independent units, so the same number renders at a similar
     * physical size on any screen.
     */
    public static TextView createTextView(String text, int textSize, int textColor) {
        TextView textView = new TextView(AppState.getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setText(text);
        textView.setTextColor(textColor);
        return textView;
    }

    public static TextView createTextViewWithGravity(String text, int textSize, int textColor, int gravity) {
        TextView textView = new TextView(AppState.getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setGravity(gravity);
        return textView;
    }

    /**
     * The width goes to setWidth, which takes pixels, unlike the text size.
     */
    public static TextView createTextViewWithWidth(String text, int textSize, int textColor, int gravity, int width) {
        TextView textView = new TextView(AppState.getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setGravity(gravity);
        textView.setWidth(width);
        return textView;
    }

    /**
     * Shows the given drawable resource, leaving the view's default scaling and size settings
     * unchanged.
     */
    public static ImageView createImageView(int imageResId) {
        ImageView imageView = new ImageView(AppState.getActivity());
        imageView.setImageResource(imageResId);
        return imageView;
    }
}
