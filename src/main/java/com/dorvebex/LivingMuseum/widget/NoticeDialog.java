/*
 * Shows a confirmation dialog with a title, a message and ensure/cancel buttons, or with only an
 * ensure button when it is built with just an ensure listener. Every constructor chains to the
 * (Context, int) one, which wires both buttons of the default layout to this dialog's own onClick.
 * The setters return this, so calls can be chained after construction. onClick closes the dialog
 * and then forwards the tap to the caller's matching listener.
 */
package com.dorvebex.LivingMuseum.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {

    /**
     * Inflated after the Dialog superclass constructor has run, so the (Context, int) constructor
     * can find the buttons in it. The setters look up their views through this field, so a
     * constructor that swaps the layout must reassign it.
     */
    private View mContentView = getLayoutInflater().inflate(R.layout.notice_dialog, null);
    private View.OnClickListener mEnsureListener;
    private View.OnClickListener mCancelListener;

    public NoticeDialog(Context context) {
        this(context, R.style.LoadingDialogStyle);
    }
    
    /**
     * The listeners are stored after the chained constructor has attached this dialog as the click
     * handler, which is why they only need to be set before the first tap.
     */
    public NoticeDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener ensureListener) {
        this(context, R.style.LoadingDialogStyle);
        this.mCancelListener = cancelListener;
        this.mEnsureListener = ensureListener;
    }

    public NoticeDialog(Context context, View.OnClickListener ensureListener) {
        this(context, R.style.LoadingDialogStyle);
        // Replaces the default layout with the warning layout and wires only its ensure button.
        // From here on the setters act on this layout.
        mContentView = getLayoutInflater().inflate(R.layout.notice_warn_dialog, null);
        mContentView.findViewById(R.id.dialog_ensure_btn).setOnClickListener(this);
        setContentView(mContentView);
        this.mEnsureListener = ensureListener;
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        // Requires the default layout to contain both button ids, since the result of findViewById
        // is used without a null check.
        mContentView.findViewById(R.id.dialog_ensure_btn).setOnClickListener(this);
        mContentView.findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
        setContentView(mContentView);
    }

    public NoticeDialog setMessage(String message) {
    	TextView messageTxt = ((TextView) mContentView.findViewById(R.id.dialog_message_txt));
    	messageTxt.setText(message);
        return this;
    }
    
    /**
     * Takes a string resource id, which TextView.setText(int) resolves.
     */
    public NoticeDialog setMessage(int i) {
    	TextView messageTxt = ((TextView) mContentView.findViewById(R.id.dialog_message_txt));
    	messageTxt.setText(i);
    	return this;
    }
    
    public NoticeDialog setDialogTitle(String titleTxt) {
    	TextView messageTxt = ((TextView) mContentView.findViewById(R.id.dialog_title_txt));
    	messageTxt.setText(titleTxt);
    	return this;
    }
    
    public NoticeDialog setDialogTitle(int i) {
    	TextView messageTxt = ((TextView) mContentView.findViewById(R.id.dialog_title_txt));
    	messageTxt.setText(i);
    	return this;
    }
    
    /**
     * The ensure button label can only be set from a resource id, because no String overload
     * exists.
     */
    public NoticeDialog setPositiveBtnText(int i){
    	TextView messageTxt = ((TextView) mContentView.findViewById(R.id.dialog_ensure_btn));
    	messageTxt.setText(i);
    	return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel_btn:

                // Dismisses first and then notifies the listener. With a null listener, a tap only
                // closes the dialog.
                dismiss();
                if (null != mCancelListener){
                    mCancelListener.onClick(v);
                }
                break;

            case R.id.dialog_ensure_btn:

                dismiss();
                if (null != mEnsureListener){
                    mEnsureListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
