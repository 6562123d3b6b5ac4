// Stand-in for ActionSheet (com.baoyz.actionsheet, not served by any registry here): only the members LightLife calls, written from its calls.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons at the bottom of the screen, shown in a Dialog: one button per other-button
 * title, then the cancel button. A tap on an other button reports its index and closes the sheet
 * (onDismiss with isCancel false); the cancel button, back and a touch outside (when allowed)
 * close it with isCancel true. The FragmentManager passed to createBuilder is not needed for a
 * Dialog and is not used.
 */
public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private final Dialog mDialog;
    private final ActionSheetListener mListener;
    private boolean mCancelled = true;

    private ActionSheet(Builder builder) {
        mListener = builder.mListener;
        Context context = builder.mContext;

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        for (int i = 0; i < builder.mOtherButtonTitles.length; i++) {
            final int index = i;
            Button button = addButton(layout, builder.mOtherButtonTitles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    mCancelled = false;
                    dismiss();
                }
            });
        }
        Button cancel = addButton(layout, builder.mCancelButtonTitle);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = pad;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialog.setContentView(layout);
        mDialog.setCanceledOnTouchOutside(builder.mCancelableOnTouchOutside);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null)
                    mListener.onDismiss(ActionSheet.this, mCancelled);
            }
        });

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static Button addButton(LinearLayout layout, String title) {
        Button button = new Button(layout.getContext());
        button.setText(title);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(0xFF007AFF);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 1;
        layout.addView(button, params);
        return button;
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    /**
     * The library's ActionSheet is a Fragment, and this FragmentManager is what adds it to the
     * screen. This stub shows a plain Dialog instead, so the manager is ignored.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;
        private String mCancelButtonTitle = "Cancel";
        private String[] mOtherButtonTitles = new String[0];
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet(this);
            actionSheet.mDialog.show();
            return actionSheet;
        }
    }
}
