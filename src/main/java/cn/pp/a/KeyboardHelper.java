/*
 * Builds the password keyboard's views in code and keeps the parts that callers change later: the
 * six dots and the OK button. One shared instance serves every caller, so each call to
 * createKeyboardView replaces the dots, the button and the activity that the dot drawables are
 * loaded through. setOnKeyClickListener must come before createKeyboardView, because each key
 * takes the listener held at the moment it is made.
 */
package cn.pp.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mx.quadalin.R;

/** The password keyboard's view: a row of six dots, keys 0 to 9, delete ("delete") and OK ("ok"), each key tagged. */
public class KeyboardHelper {
    private static final KeyboardHelper instance = new KeyboardHelper();

    public ImageView[] pwdDots = new ImageView[6];
    public Button okButton;
    /**
     * Read once per key while the view is built, so changing it later leaves the existing keys on
     * the old listener.
     */
    private View.OnClickListener listener;
    private Activity activity;

    public static KeyboardHelper getInstance() {
        return instance;
    }

    public void setOnKeyClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public LinearLayout createKeyboardView(Activity activity, boolean isLandscape) {
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout dots = new LinearLayout(activity);
        dots.setGravity(Gravity.CENTER);
        // The dots start empty; emptyDot works here only because the activity was stored just
        // above.
        for (int i = 0; i < pwdDots.length; i++) {
            pwdDots[i] = new ImageView(activity);
            pwdDots[i].setImageDrawable(emptyDot());
            pwdDots[i].setPadding(12, 24, 12, 24);
            dots.addView(pwdDots[i]);
        }
        layout.addView(dots);
        String[] words = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};
        String[] tags = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "delete", "0", "ok"};
        // The twelve keys fill two rows of six in landscape or four rows of three in portrait;
        // with three columns, for example, index 9, the delete key, starts the fourth row.
        int columns = isLandscape ? 6 : 3;
        LinearLayout row = null;
        for (int i = 0; i < words.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                layout.addView(row);
            }
            Button key = new Button(activity);
            key.setText(words[i]);
            key.setTag(tags[i]);
            key.setOnClickListener(listener);
            // A width of 0 with a weight of 1 gives every key in a row the same width.
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        okButton = (Button) layout.findViewWithTag("ok");
        return layout;
    }

    /** The filled dot of an entered digit. */
    public Drawable filledDot() {
        return activity.getResources().getDrawable(R.drawable.pp_dot_filled);
    }

    /** The empty dot. */
    public Drawable emptyDot() {
        return activity.getResources().getDrawable(R.drawable.pp_dot_empty);
    }
}
