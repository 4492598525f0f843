/* Stand-in for the ExpandableButtonMenu library (lt.lemonlabs.android.expandablebuttonmenu), which is not
   served: written from the app's calls. Its views are built in code; the in-tree R class of the package
   is not used. */
package lt.lemonlabs.android.expandablebuttonmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The round "+" button that expands the menu. Like the library it sizes itself: in a RelativeLayout
 * it becomes a button of MAIN_BUTTON_DP and, unless the layout places it, sits at the bottom right.
 */
public class ExpandableMenuOverlay extends Button implements View.OnClickListener {
    private static final int MAIN_BUTTON_DP = 56;
    private static final int MARGIN_DP = 16;

    private final ExpandableButtonMenu buttonMenu;

    public ExpandableMenuOverlay(Context context) {
        this(context, null);
    }

    public ExpandableMenuOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableMenuOverlay(Context context, AttributeSet attrs, int defStyle) {
        // None of the library's own XML attributes is read here, so the colour, text and size set
        // below are fixed.
        super(context, attrs, defStyle);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.rgb(0xE9, 0x5A, 0x7C));
        setBackgroundDrawable(circle);
        setTextColor(Color.WHITE);
        setTextSize(28);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setText("+");
        buttonMenu = new ExpandableButtonMenu(context);
        setOnClickListener(this);
    }

    public ExpandableButtonMenu getButtonMenu() {
        return buttonMenu;
    }

    public void setOnMenuButtonClickListener(ExpandableButtonMenu.OnMenuButtonClick listener) {
        buttonMenu.setOnMenuButtonClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        buttonMenu.toggle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) params;
        float density = getResources().getDisplayMetrics().density;
        rl.width = rl.height = Math.round(MAIN_BUTTON_DP * density);
        int[] rules = rl.getRules();
        if (rules[RelativeLayout.ALIGN_PARENT_TOP] == 0 && rules[RelativeLayout.ALIGN_PARENT_BOTTOM] == 0
                && rules[RelativeLayout.CENTER_VERTICAL] == 0 && rules[RelativeLayout.CENTER_IN_PARENT] == 0
                && rules[RelativeLayout.ABOVE] == 0 && rules[RelativeLayout.BELOW] == 0) {
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl.bottomMargin = Math.round(MARGIN_DP * density);
        }
        if (rules[RelativeLayout.ALIGN_PARENT_LEFT] == 0 && rules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0
                && rules[RelativeLayout.CENTER_HORIZONTAL] == 0 && rules[RelativeLayout.CENTER_IN_PARENT] == 0
                && rules[RelativeLayout.LEFT_OF] == 0 && rules[RelativeLayout.RIGHT_OF] == 0) {
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.rightMargin = Math.round(MARGIN_DP * density);
        }
        setLayoutParams(rl);
    }
}
