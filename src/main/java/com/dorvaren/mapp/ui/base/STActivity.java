package com.dorvaren.mapp.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.MessageHubHandler;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.sdk.platformtools.BackwardSupportUtil;

/**
 * Base activity. It places an optional title bar above the subclass layout inside activity_base
 * and registers itself with the app context.
 */
public abstract class STActivity extends Activity 
{	
	public static final String FLAG_OVERRIDE_ENTER_ANIMATION = "STActivity.OverrideEnterAnimation";
	public static final String FLAG_OVERRIDE_EXIT_ANIMATION = "STActivity.OverrideExitAnimation";
	
	private final int NOTIFY_VIEW_MARGIN_TOP_DP = 50;
	private LayoutInflater inflater;
	private LinearLayout rootLayout;
	private RelativeLayout floatLayer;
	private View body;
	private View contentView;
	private TextView notifyText;
	private View notifyView;
	private View transLayer;
	private View titleView;
	private FrameLayout layoutListenerView;
	
	private Controller controller = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A non-null bundle means the activity is being recreated. The engine, hub and account
		// singleton are rebuilt from the values written in onSaveInstanceState, and the user is
		// marked logged in. Keys must match those written there exactly, including
		// "voiceGroupMenberCount".
		if(savedInstanceState != null){
    	   SXinEngine.getInstance().init();
    	   MessageHubHandler.getInstance().init();
    	   AccountInformation info = AccountInformation.getInstance();
 	       info.displayName = savedInstanceState.getString("displayName");
           info.isLogin = true;
 	       info.nickName = savedInstanceState.getString("nickName");
 	       info.userName = savedInstanceState.getString("userName");
 	       System.out.println("STActivity.onCreate() userName = " + info.userName);
 	       
 	       info.groupInfo.Count = savedInstanceState.getInt("voiceGroupMenberCount");
 	       info.groupInfo.GroupName = savedInstanceState.getString("voiceGroupName");
 	       info.groupInfo.GroupNum = savedInstanceState.getInt("voiceGroupNumber");
 	       info.groupInfo.OnlineCount = savedInstanceState.getInt("onlineCount");
 	    }
		DorvarenApplicationContext.addActivity(this);
		inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.activity_base, null);

		rootLayout = (LinearLayout) contentView.findViewById(R.id.root_view);
		floatLayer = (RelativeLayout) contentView.findViewById(R.id.float_layer);
		transLayer = contentView.findViewById(R.id.trans_layer);
		

		int titleId = getTitleId();
		// Returning -1 from getTitleId leaves out the title bar.
		if(titleId != -1){
			
			titleView = inflater.inflate(titleId, null);        	
        	rootLayout.addView(titleView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}

		int layoutId = getLayoutId();
		// With a layout id of -1, activity_base is never set as the content view, and the subclass
		// must set its own.
		if (layoutId != -1) {

			body = getLayoutView();
			rootLayout.addView(body, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			setContentView(contentView);
			contentView.setVisibility(View.VISIBLE);
		}
		// All title and button setters go through controller, so they fail if called before this
		// point in onCreate.
		controller = new Controller(this);
		// body_sv is optional. Touching it hides the keyboard, and returning false lets the scroll
		// view still handle the touch.
		ScrollView sl = (ScrollView) findViewById(R.id.body_sv);
        if(null != sl){
	        sl.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
        }
	}	

	@Override
    protected void onResume() {
    	super.onResume();
    	// Marks this as the current activity. DialogUtil builds its dialogs on it.
    	DorvarenApplicationContext.setCurrentActivity(this);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes exactly the fields onCreate reads back when the activity is recreated.
		AccountInformation info = AccountInformation.getInstance();
	    outState.putString("displayName", info.displayName);
	    outState.putString("userName", info.userName);
	    outState.putString("nickName", info.nickName);
	    
	    outState.putString("voiceGroupName", info.groupInfo.GroupName);
	    outState.putInt("voiceGroupMenberCount", info.groupInfo.Count);
	    outState.putInt("voiceGroupNumber", info.groupInfo.GroupNum);
	    outState.putInt("onlineCount", info.groupInfo.OnlineCount);
	}

	/**
	 * @param title str
	 */
	public void setSTTitle(String title) {
        controller.setSTTitle(title);
    }
	
	/**
	 * @param title id
	 */
	public void setSTTitle(int id) {
        controller.setSTTitle(id);
    }
	
	/**
	 * @param sub-title str
	 */
	public void setSTSubTitle(String str)
	{
		controller.setSTSubTitle(str);
	}

	/**
	 * @param sub-title res id
	 */
	public void setSTSubTitle(int id)
	{
		controller.setSTSubTitle(id);
	}
	/**
	 * Put a button at left of title, and setup the Actions
	 * 
	 * @param imageResId
	 *            drawable resource ID
	 * @param listener
	 *            OnClickListener
	 */
	public STImageButton setTitleLeftBtn(int imageResId, OnClickListener listener) {
        return controller.setTitleLeftBtn(imageResId, listener);
    }
	
	/**
	 * Put a button at left of title, and setup the Actions
	 * 
	 * @param image
	 *            Drawable
	 * @param listener
	 *            OnClickListener
	 */
	public STImageButton setTitleLeftBtn(Drawable image, OnClickListener listener) {
		return controller.setTitleLeftBtn(image, listener);
	}

	/**
	 * Put a button at left of title, and setup the Actions
	 * 
	 * @param text
	 *            text of button
	 * @param listener
	 *            OnClickListener
	 */
	public STImageButton setTitleLeftBtn(String text, OnClickListener listener) {
		return controller.setTitleLeftBtn(text, listener);
	}

	/**
	 * Put a button at right of title, and setup the Actions
	 * 
	 * @param imageResId
	 *            drawable resource ID
	 * @param listener
	 *            OnClickListener
	 */
	public STImageButton setTitleRightBtn(int imageResId, OnClickListener listener) {
		return controller.setTitleRightBtn(imageResId, listener);
	}

	/**
	 * Put a button at right of title, and setup the Actions
	 * 
	 * @param text
	 *            text of button
	 * @param listener
	 *            OnClickListener
	 */
	public STImageButton setTitleRightBtn(String text, OnClickListener listener) {
		return controller.setTitleRightBtn(text, listener);
	}

	/**
	 * Put a button at right of title, and setup the Actions
	 * 
	 * @param image
	 *            Drawable
	 * @param listener
	 *            OnClickListener
	 */
	public STImageButton setTitleRightBtn(Drawable image, OnClickListener listener) {
		
		return controller.setTitleRightBtn(image, listener);
	}
	
	/**
	 * Set the Layout enable,and make it to allow touch event.
	 * 
	 * @param enable boolean
	 */
	public void setScreenEnable(boolean enable) {
		// When disabled, transLayer becomes visible and takes focus over the screen. When enabled,
		// it is removed from layout.
		this.transLayer.setFocusable(!enable);
		this.transLayer.setFocusableInTouchMode(!enable);
		if (!enable) {
			this.transLayer.setVisibility(View.VISIBLE);
			this.transLayer.requestFocus();
		} else {
			this.transLayer.setVisibility(View.GONE);
		}
	}       

	/**
	 * Get the layout resource ID.
	 * 
	 * @return int
	 */
	protected abstract int getLayoutId();
	/**
	 * Default title layout. Override and return -1 for no title.
	 */
	protected int getTitleId() {
	
		return R.layout.st_title;
	}
	
	/**
	 * Init the Layout view
	 */
	@Deprecated
	protected void initView() {
		
	}
	
	/**
	 * Get the layout view, get by getLayoutId method. We will add it to root view.
	 * 
	 * @return View
	 */
	protected View getLayoutView() {
		// Called only when getLayoutId() is not -1. Override to supply a view built another way.
		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void finish() {		
		super.finish();
		
		// The transition comes from the launching intent's extras. It is applied after
		// super.finish() and only when an enter animation was given.
		int enterAnims = getIntent().getIntExtra(FLAG_OVERRIDE_ENTER_ANIMATION, -1);
		int exitAnims = getIntent().getIntExtra(FLAG_OVERRIDE_EXIT_ANIMATION, -1);
		if (enterAnims != -1) 
		{
			BackwardSupportUtil.AnimationHelper.overridePendingTransition(this, enterAnims, exitAnims);
		}
	}
	
	public void hideSoftKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (null == imm) 
    	{
            return;
        }

        // Does nothing when no view has focus or the view has no window token.
        View focusView = getCurrentFocus();

        if (null != focusView) {
            IBinder token = focusView.getWindowToken();
            if (null != token) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }	
}
