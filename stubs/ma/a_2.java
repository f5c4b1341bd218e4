package ma;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/** Stand-in for a progress-dialog library: a small dialog of three coloured dots, set by a(...). */
public class a_2 extends Dialog {

    private final View[] dots = new View[3];

    public a_2(Context context) {
        super(context);
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(size * 2, size * 2, size * 2, size * 2);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            layout.addView(dots[i], params);
        }
        setContentView(layout);
    }

    /** The colours of the three dots. */
    public void a(int first, int second, int third) {
        int[] colors = {first, second, third};
        for (int i = 0; i < dots.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(colors[i]);
            dots[i].setBackground(dot);
        }
    }
}
