/* Stand-in for the ExpandableButtonMenu library (lt.lemonlabs.android.expandablebuttonmenu), which is not
   served: written from the app's calls. Its views are built in code; the in-tree R class of the package
   is not used. */
package lt.lemonlabs.android.expandablebuttonmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The expanded menu: a row of three buttons (left, middle, right) over a close button, shown
 * in a dimmed full-screen dialog while expanded. toggle() expands or collapses it.
 */
public class ExpandableButtonMenu extends LinearLayout {

    public enum MenuButton {
        LEFT, MID, RIGHT
    }

    public interface OnMenuButtonClick {
        void onClick(MenuButton action);
    }

    private static final float DIM_AMOUNT = 0.6f;

    private OnMenuButtonClick listener;
    private Dialog dialog;

    public ExpandableButtonMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (final MenuButton which : MenuButton.values()) {
            Button button = new Button(context);
            button.setText(which.name());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button close = new Button(context);
        close.setText("\u00d7");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setOnMenuButtonClickListener(OnMenuButtonClick listener) {
        this.listener = listener;
    }

    private boolean isExpanded() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Shows or hides the dialog at once, with no animation; the library animates its buttons out
     * from the main button.
     */
    public void toggle() {
        if (isExpanded()) {
            dialog.dismiss();
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(DIM_AMOUNT);
        }
        dialog.show();
    }
}
