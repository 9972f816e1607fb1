// Stand-in for the Toasty library (es.dmoral.toasty), which is not served here: info() builds a real
// android.widget.Toast with Toasty's look (coloured rounded box, optional icon, white text in the
// typeface set through Config). The text is also given to Toast.makeText, so it is the toast's text.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Config copies the shared typeface when created and writes it back only on apply(), so only
 * toasts built after apply() use the new font. info() uses the platform's dialog info drawable,
 * tinted white, rather than Toasty's own icon resource, and the toast is not shown.
 */
public final class Toasty {

    private static final int INFO_COLOR = Color.parseColor("#3F51B5");

    private static Typeface currentTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

    private Toasty() {
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, withIcon ? android.R.drawable.ic_dialog_info : 0, INFO_COLOR, duration);
    }

    private static Toast custom(Context context, CharSequence message, int iconRes, int color, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        box.setBackground(background);

        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            icon.setColorFilter(Color.WHITE);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(pad / 2);
            box.addView(icon, params);
        }

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTypeface(currentTypeface);
        box.addView(text);

        toast.setView(box);
        return toast;
    }

    public static class Config {

        private Typeface typeface = currentTypeface;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
            currentTypeface = typeface;
        }
    }
}
