/*
 * Lets the user pick a family relation either from a fixed list of four names or by typing a
 * custom one, and reports the choice to a caller-supplied Handler as message 101 with the chosen
 * text in obj. The main constructor inflates the layout, fills the list, and sizes the ListView
 * through measureHeight so every row shows inside its ScrollView. It then wires the list, the text
 * watcher and the confirm button. Both selection paths hide the soft keyboard and dismiss the
 * popup, and dismissal restores the activity window's alpha to 1.
 */
package com.ci123.m_raisechildren.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.ui.adapter.RelationAdapter;
import com.ci123.m_raisechildren.util.KeyboardUtils;
import com.ci123.m_raisechildren.util.ToastUtils;

import java.util.ArrayList;

/**
 * 亲属关系选择弹窗
 */
public class RelationPopupWindow extends PopupWindow {

    /**
     * This is the msg.what value for both a list pick and a typed relation. It is private, so the
     * handler must match the literal 101.
     */
    private final int CHOOSE_RELATION = 101;

    private Activity activity;

    private Handler handler;

    private View relationView;

    private ScrollView relationScrollVi;

    private ListView normalRelationListView;

    private EditText customRelationEdt;

    private Button confirmBtn;

    /**
     * Preset names backing the list. The item click listener indexes this same list by position,
     * so adapter order and list order must stay identical.
     */
    private ArrayList<String> relations;

    public RelationPopupWindow() {
        super();
    }

    public RelationPopupWindow(int width, int height) {
        super(width, height);
    }

    public RelationPopupWindow(Activity activity, Handler handler, String other) {
        super(activity);
        this.activity = activity;
        this.handler = handler;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        relationView = inflater.inflate(R.layout.widget_custom_relation_popupwindow, null);

        relationScrollVi = (ScrollView) relationView.findViewById(R.id.relationScrollVi);
        normalRelationListView = (ListView) relationView.findViewById(R.id.normalRelationListView);
        customRelationEdt = (EditText) relationView.findViewById(R.id.customRelationEdt);
        confirmBtn = (Button) relationView.findViewById(R.id.confirmBtn);

        relations = new ArrayList<String>();
        relations.add("爷爷");
        relations.add("奶奶");
        relations.add("外公");
        relations.add("外婆");
        // Prefills the custom field only with a previous relation that is non-empty, is not the
        // literal 其他亲属 and is not one of the four presets; a preset value is left for the list
        // instead. other must not be null, since equals is called on it directly.
        if (!other.equals("") && !other.equals("其他亲属") && !relations.contains(other))
            customRelationEdt.setText(other);

        normalRelationListView.setAdapter(new RelationAdapter(relations));
        normalRelationListView.setVerticalScrollBarEnabled(false);
        relationScrollVi.setVerticalScrollBarEnabled(false);
        // Must run after setAdapter. measureHeight reads the adapter back from the ListView and
        // returns 0 without resizing if none is set.
        measureHeight();
        normalRelationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Message msg = Message.obtain();
                msg.what = CHOOSE_RELATION;
                msg.obj = relations.get(position);
                handler.sendMessage(msg);
                KeyboardUtils.hideKeyboard(customRelationEdt);
                dismiss();
            }
        });

        customRelationEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reveals the confirm button once the field holds two or more characters. Nothing
                // here hides it again, so it stays visible if the text is later cut back.
                if (customRelationEdt.length() > 1) {
                    confirmBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepts any non-empty text, including a single character or only spaces, since
                // the text is sent untrimmed. Empty input shows a toast and keeps the popup open.
                if (customRelationEdt.length() > 0) {
                    Message msg = Message.obtain();
                    msg.what = CHOOSE_RELATION;
                    msg.obj = customRelationEdt.getText().toString();
                    handler.sendMessage(msg);
                    KeyboardUtils.hideKeyboard(customRelationEdt);
                    dismiss();
                } else {
                    ToastUtils.showShort("请输入自定义关系");
                }
            }
        });

        this.setContentView(relationView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.replyPopUpAnim);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // Focusable is needed for the EditText inside the popup to take keyboard input. Together
        // with outside-touchable and the background set above, a tap outside also dismisses the
        // popup.
        this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = RelationPopupWindow.this.activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                RelationPopupWindow.this.activity.getWindow().setAttributes(lp);
            }
        });
    }

    public RelationPopupWindow(Context context) {
        super(context);
    }

    public RelationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public RelationPopupWindow(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RelationPopupWindow(View contentView) {
        super(contentView);
    }

    public RelationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RelationPopupWindow(View contentView, int width, int height,
                               boolean focusable) {
        super(contentView, width, height, focusable);
    }

    // 动态设置ListView的高度
    private int measureHeight() {
        int totalHeight = 0;
        ListAdapter listAdapter = normalRelationListView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }

        // Measures each adapter row with measure(0, 0), which passes unspecified specs so each row
        // reports its natural height, and sums those heights.
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, normalRelationListView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = normalRelationListView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Adds one divider between each pair of rows: four rows of 48px with a 1px divider give
        // 4×48 + 3×1 = 195px. The fixed height stops the ListView from collapsing to a single row
        // inside the ScrollView, so the ScrollView does all the scrolling.
        params.height = totalHeight + (normalRelationListView.getDividerHeight() * (listAdapter.getCount() - 1));
        normalRelationListView.setLayoutParams(params);
        return params.height;
    }
}
