/*
 * Shows a themed alert dialog whose title, message, icons, custom content, bottom area and two
 * buttons all live in one inflated layout that starts with those parts in whatever state the
 * layout gives them. Each setter makes its part visible as it fills it. Once a custom view is set,
 * the message setters stop changing the message area. The nested Builder only records choices in
 * an AlertParams; create() builds a fresh dialog and pushes them through apply(), which sets the
 * custom view before the message parts so that a custom view wins over any message. Button clicks
 * run the caller's listener first and then close the dialog.
 */
package com.dorvaren.mapp.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.mapp.R;

public class STAlertDialog extends Dialog implements DialogInterface {
	private static final String TAG = "STAlertDialog";
	private Button mOkBtn;
	private Button mCancelBtn;
	private TextView mTitle;
	private TextView mMsgTitle;
	private TextView mMsgContent;
	private ImageView mTitleIcon;
	private ImageView mMsgIcon;
	private View mTitleArea;
	private LinearLayout mMsgArea;
	private View mCustomView;
	private ViewGroup mCustomArea;
	private View mButtonView;
	private View mRootView;
	private ViewGroup mBottomView;
	private Context mContext;
	private boolean cancelable;
	/**
	 * Both constructors use the same style and build every child view right away, so setters work
	 * before show() is called.
	 */
	public STAlertDialog(Context context) {
		super(context, R.style.STAlertDialog);
		mContext=context;
		initView(mContext);
	}

	public STAlertDialog(Context context, int theme) {
		super(context, R.style.STAlertDialog);
		mContext=context;
		initView(mContext);
	}

	/**
	 * Runs at first show, after all setters have filled mRootView. It stretches the window to full
	 * width and sizes its height to the content.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mRootView);
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the changed attributes to the window so the new width and height take effect.
		onWindowAttributesChanged(lp);
	}
	
	/**
	 * Looks up every child once and keeps it in a field, so no setter has to search the view tree
	 * again. Touch-outside cancelling starts on here, but setCancelable() and apply() override it.
	 */
	private void initView(Context context) {
		mRootView = View.inflate(mContext, R.layout.st_alert_comfirm, null);
		mOkBtn = (Button) mRootView.findViewById(R.id.st_alert_ok_btn);
		mCancelBtn = (Button) mRootView.findViewById(R.id.st_alert_cancel_btn);
		mTitle=(TextView)mRootView.findViewById(R.id.st_alert_title);
		mMsgTitle=(TextView)mRootView.findViewById(R.id.st_alert_msg_title);
		mMsgContent=(TextView)mRootView.findViewById(R.id.st_alert_msg_content);
		mTitleIcon=(ImageView)mRootView.findViewById(R.id.st_alert_title_icon);
		mMsgIcon=(ImageView)mRootView.findViewById(R.id.st_alert_msg_icon);
		mTitleArea=mRootView.findViewById(R.id.st_alert_title_area);
		mMsgArea=(LinearLayout)mRootView.findViewById(R.id.st_alert_msg_area);
		mBottomView=(ViewGroup)mRootView.findViewById(R.id.st_alert_bottom_view);
		mButtonView=mRootView.findViewById(R.id.st_alert_button_view);
		mCustomArea =(ViewGroup)mRootView.findViewById(R.id.st_alert_custom_area);
		setCanceledOnTouchOutside(true);
	}

	


	 /**
	  * The title area is shown together with the text, because the title and its icon share that
	  * area.
	  */
	 public void setTitle(CharSequence title){
		 mTitleArea.setVisibility(View.VISIBLE);
		 mTitle.setVisibility(View.VISIBLE);
		 mTitle.setText(title);;
	 }
	 
	 public void setTitle(int resId){
		 mTitleArea.setVisibility(View.VISIBLE);
		 mTitle.setVisibility(View.VISIBLE);
		 mTitle.setText(resId);;
	 }

	/**
	 * Sets the message heading. The call does nothing once setView() has stored a custom view,
	 * because the message area is hidden then.
	 */
	public void setMessage(CharSequence msgTitle) {
		if (mCustomView==null) {
			mMsgArea.setVisibility(View.VISIBLE);
			mMsgTitle.setVisibility(View.VISIBLE);
			mMsgTitle.setText(msgTitle);
		}
	}
	
	public void setMessage(int resId) {
		if (mCustomView==null) {
			mMsgArea.setVisibility(View.VISIBLE);
			mMsgTitle.setVisibility(View.VISIBLE);
			mMsgTitle.setText(resId);
		}
	}
	
	
	
	
	 /**
	  * Sets the message body text below the heading, with the same custom-view rule as
	  * setMessage().
	  */
	 public void setMsgContent(CharSequence msgContent){
		 if (mCustomView==null) {
			 mMsgArea.setVisibility(View.VISIBLE);
		     mMsgContent.setVisibility(View.VISIBLE);
			 mMsgContent.setText(msgContent);
		}
		
	 }
	 
	 public void setMsgContent(int resId){
		 if (mCustomView==null) {
			 mMsgArea.setVisibility(View.VISIBLE);
		     mMsgContent.setVisibility(View.VISIBLE);
			 mMsgContent.setText(resId);
		}
		
	 }
	 
	 
	 //将消息内容和消息标题重新设置为纯文本，去掉其中已有的样式
	 public void spanTitleAndMsg(){
		 if (mMsgContent!=null) {
			 mMsgContent.setText(mMsgContent.getText().toString());
		}
		 if (mMsgTitle!=null) {
			 mMsgTitle.setText(mMsgTitle.getText().toString());
		}
	 }
	 
	 /**
	  * The size goes to TextView.setTextSize, so it is read in scaled pixels. Only the body text
	  * changes, not the heading.
	  */
	 public void setMsgSize(int size){
		 if (mCustomView==null&&mMsgContent!=null) {
			mMsgContent.setTextSize(size);
		}
	 }
	 
	 public void setMsgColor(int color){
		 if (mCustomView==null&&mMsgContent!=null) {
			 mMsgContent.setTextColor(color);
		}
		
	 }
	 
	 
	 /**
	  * The icon is set as the view's background, not its image, so it is stretched to the
	  * ImageView's bounds.
	  */
	 public void setTitleIcon(Drawable icon){
		 mTitleArea.setVisibility(View.VISIBLE);
		 mTitleIcon.setVisibility(View.VISIBLE);
		 mTitleIcon.setBackgroundDrawable(icon);
	 }
	 
	 public void setTitleIcon(int resId){
		 mTitleArea.setVisibility(View.VISIBLE);
		 mTitleIcon.setVisibility(View.VISIBLE);
		 mTitleIcon.setBackgroundResource(resId);;
	 }
	 
	 
	 /**
	  * Adding a message icon also left-aligns the message area, body, heading and the dialog
	  * title, so the text sits beside the icon instead of centred.
	  */
	 public void setMsgIcon(Drawable icon){
		 if (mCustomView==null) {
			
			mMsgArea.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			mMsgContent.setGravity(Gravity.LEFT);
			mMsgTitle.setGravity(Gravity.LEFT);
			mTitle.setGravity(Gravity.LEFT);
			mMsgArea.setVisibility(View.VISIBLE);
			mMsgIcon.setVisibility(View.VISIBLE);
			mMsgIcon.setBackgroundDrawable(icon);
		}
	 }
	 
	 public void setMsgIcon(int resId){
		 if (mCustomView==null) {
				
			  mMsgArea.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			mMsgContent.setGravity(Gravity.LEFT);
			mMsgTitle.setGravity(Gravity.LEFT);
			mTitle.setGravity(Gravity.LEFT);
			mMsgArea.setVisibility(View.VISIBLE);
			mMsgIcon.setVisibility(View.VISIBLE);
			mMsgIcon.setBackgroundResource(resId);;
		}
		
	 }
	 
	 
	 /**
	  * Replaces any earlier custom view, filling the custom area both ways. Passing null clears
	  * the field so the message setters work again, but the custom area stays visible and the
	  * message area stays hidden.
	  */
	 public void setView(View v){
		 mCustomView=v;
		 if (mCustomView!=null) {
			mMsgArea.setVisibility(View.GONE);
			mCustomArea.setVisibility(View.VISIBLE);
			mCustomArea.removeAllViews();
			mCustomArea.addView(mCustomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		}
			
	 }

	/**
	 * The listener gets this dialog and which = 0, not BUTTON_POSITIVE. The dialog then closes
	 * through dismiss() even when the listener is null.
	 */
	public void setPositiveButton(final CharSequence text,final OnClickListener onOkListener) {
		if (mOkBtn != null) {
			mOkBtn.setVisibility(View.VISIBLE);
			mOkBtn.setText(text);
			mOkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onOkListener != null) {
						onOkListener.onClick(STAlertDialog.this, 0);
					}
					// Dismisses after the listener, so the listener can still read views inside
					// the dialog.
					dismiss();
				}
			});
		}
	}

	public void setPositiveButton(int resId,final OnClickListener onOkListener) {
		setPositiveButton(mContext.getString(resId),onOkListener);
	}

	/**
	 * Works like the positive button, but closes with cancel(), which also fires any
	 * OnCancelListener before the dialog is dismissed.
	 */
	public void setNegativeButton(final CharSequence text,final OnClickListener onCancelListener) {
		if (mCancelBtn != null) {
			mCancelBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setText(text);
			mCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onCancelListener != null) {
						onCancelListener.onClick(STAlertDialog.this, 0);
					}
					cancel();
				}
			});
		}
	}

	public void setNegativeButton( int resId,final OnClickListener onCancelListener) {
		setNegativeButton(mContext.getString(resId), onCancelListener);
	}
	
	
	
	/**
	 * Ties touch-outside cancelling to the same flag, so a dialog that cannot be cancelled cannot
	 * be closed by a tap outside either.
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable=flag;
		setCanceledOnTouchOutside(cancelable);
	}
	
	
	/**
	 * Only DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE map to a button. Any other value
	 * returns null.
	 */
	public Button getButton(int whichButton){
		Button b=null;
		switch (whichButton) {
		case BUTTON_POSITIVE:
			b=mOkBtn;
			break;
		case BUTTON_NEGATIVE:
			b=mCancelBtn;
			break;
		default:
			break;
		}
		return b;
	}
	
	
	/**
	 * Hides the standard button row and appends the view to the bottom area. A second call adds
	 * another view rather than replacing the first.
	 */
	private void setCustomBottomView(View bottom){
		mButtonView.setVisibility(View. GONE);
		mBottomView.addView(bottom);
	}
	
	private void setCustomBottomView(View bottom,ViewGroup.LayoutParams params){
		mButtonView.setVisibility(View.GONE);
		mBottomView.addView(bottom,params);
	}
	
	/**
	 * Copies every non-null builder value into the dialog. The custom view is applied first, and
	 * the message icon, heading and body are skipped when there is one. A size of 0 or less, such
	 * as the builder's default -1, leaves the text size alone. Cancelability is always applied,
	 * which overrides the touch-outside default from initView.
	 */
	public void apply(AlertParams params)
	{
		 if (params.title!=null) {
			setTitle(params.title);
		}
		if (params.titleIcon!=null) {
			setTitleIcon(params.titleIcon);
		}
		if (params.customView!=null) {
			setView(params.customView);
		}else {
			if (params.msgIconDrawable!=null) {
				setMsgIcon(params.msgIconDrawable);
			}
			if (params.msgTitle!=null) {
				setMessage(params.msgTitle);
			}
			if (params.msgContent!=null) {
				setMsgContent(params.msgContent);
			}
			
		}
		
		if (params.customBottomView!=null) {
			if (params.bottomParams==null) {
				setCustomBottomView(params.customBottomView);
			}else{
				setCustomBottomView(params.customBottomView, params.bottomParams);
			}
			
		}
		
		
		if (params.okBtnText != null) {
			setPositiveButton(params.okBtnText, params.onOkListener);
		}
		
		
		if (params.cancelBtnText!=null) {
			setNegativeButton(params.cancelBtnText, params.onCancelBtnlListener);
		}
		
		if (params.mOnCancelListener!=null) {
			setOnCancelListener(params.mOnCancelListener);
		}
		if (params.mOnDismissListener!=null) {
			setOnDismissListener(params.mOnDismissListener);
		}
		
		if (params.msgSize>0) {
			setMsgSize(params.msgSize);
		}
        // setCancelable already stores the flag, so the next line sets the same value again.
        setCancelable(params.cancelable);
        cancelable=params.cancelable;
	}
	
	
	 /**
	  * A dismiss that throws, for example once the window is gone, is logged and swallowed, so
	  * button clicks never crash the caller.
	  */
	 @Override
	 public void dismiss() {
	        try {
	            super.dismiss();
	        } catch (Exception e) {
	            Log.e(TAG, "dismiss exception, e = " + e.getMessage());
	        }
	    }

	


	/**
	 * Records dialog choices without touching any view. Resource ids are turned into strings or
	 * drawables at once, using the builder's context.
	 */
	public static class Builder {
		private Context mContext;
		private AlertParams params;

		/**
		 * -1 marks the text size as unset, so apply() leaves the layout's size in place.
		 */
		public Builder(Context context) {
			mContext = context;
			params = new AlertParams();
			params.msgSize=-1;
		}

		public Builder setTitle(String title) {
			params.title = title;
			return this;
		}
		
		public Builder setTitle(int resId) {
			params.title = mContext.getString(resId);
			return this;
		}

		public Builder setMessage(String msgTitle) {
			params.msgTitle = msgTitle;
			return this;
		}
		
		
		public Builder setMessageSize(int msgSize) {
			params.msgSize=msgSize;
			return this;
		}
		
		public Builder setMessage(int resId) {
			params.msgTitle = mContext.getString(resId);
			return this;
		}
		
		public Builder setMsgContent(String msgContent){
			params.msgContent=msgContent;
			return this;
		}
		
		public Builder setMsgContent(int resId){
			params.msgContent=mContext.getString(resId);
			return this;
		}
		
		public Builder setTitleIcon(Drawable icon){
			params.titleIcon=icon;
			return this;
		}
		
		
		public Builder setTitleIcon(int resId){
			params.titleIcon=mContext.getResources().getDrawable(resId);
			return this;
		}
		
		public Builder setMsgIcon(Drawable icon){
			params.msgIconDrawable=icon;
			return this;
		}
		
		public Builder setMsgIcon(int resId){
			params.msgIconDrawable=mContext.getResources().getDrawable(resId);
			return this;
		}

		
		public Builder setView(View v){
			params.customView=v;
			return this;
			
		}

		public Builder setPositiveButton(String text, OnClickListener onOkListener) {
			params.okBtnText = text;
			params.onOkListener=onOkListener;
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener onOkListener) {
			return setPositiveButton(mContext.getString(resId), onOkListener);
		}

		public Builder setNegativeButton(String text, OnClickListener onCancelListener) {
			params.cancelBtnText = text;
			params.onCancelBtnlListener=onCancelListener;
			return this;
		}

		public Builder setNegativeButton(int resId, OnClickListener onCancelListener) {
			return setNegativeButton(mContext.getString(resId), onCancelListener);
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
			params.mOnCancelListener = onCancelListener;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
		{
			params.mOnDismissListener = onDismissListener;
			return this;
		}
		
		
		public Builder setCancelable(boolean cancelable){
			params.cancelable=cancelable;
			return this;
		}

		

		/**
		 * Every call builds a new dialog from the same params, so one builder can create several
		 * identical dialogs.
		 */
		public STAlertDialog create() {
			STAlertDialog dialog=new STAlertDialog(mContext, R.style.STAlertDialog);
			dialog.apply(params);
			return dialog;
		}
		
		/**
		 * Creates and shows a dialog but does not return it, so the caller cannot dismiss it
		 * directly.
		 */
		public void show(){
			create().show();
		}
		
		public Builder setCustomBottomView(View view){
			params.customBottomView=view;
			return this;
		}
	
		public Builder setCustomBottomView(View view,ViewGroup.LayoutParams p){
			params.customBottomView=view;
			params.bottomParams=p;
			return this;
		}

	}
	
}
