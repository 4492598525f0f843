/* Stand-in for the outside CustomProgressDialog package, which is not in the tree or served: written
   from the app's calls. */
package CustomProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small untitled dialog: a spinning progress bar beside a message. */
public class CustomProgressDialog_2 extends Dialog {
    private final TextView message;

    private CustomProgressDialog_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        content.addView(message);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    public static CustomProgressDialog_2 createDialog(Context context) {
        return new CustomProgressDialog_2(context);
    }

    public CustomProgressDialog_2 setMessage(String text) {
        message.setText(text);
        return this;
    }
}
