/*
 * Lets the user pick phone-book contacts to upload. LoadContactTask reads all contacts on a
 * background thread into a new adapter, while progress arrives through uiHandler and updates the
 * loading text. onPostExecute then attaches the adapter and hides the loading view. A tap toggles
 * the row's checkbox and its ContactItem.isSelected. The upload button stores
 * adapter.getContacts() in the static SelectedContacts field, starts UploadActivity and finishes.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaren.mapp.ContactItem;
import com.dorvaren.mapp.PhoneBookHelper;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.TaskType;
import com.dorvaren.mapp.UploadActivity;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.ui.base.STActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsSelectContactUI extends STActivity {

    private static final String TAG = "SettingsSelectContactUI";

    private ListView contactList;
    
    private LinearLayout loadingView;
    
    private LoadContactTask task;
    
    private PhoneBookHelper pbHelper;
    
    private Handler uiHandler;
    
    private TextView textView;

    /**
     * The adapter is written on the background thread in doInBackground and stays null until
     * loading ends. The upload button does nothing while it is null.
     */
    public SettingSelectContactAdapter adapter;
    
    /**
     * This field is static, so the list outlives this activity, which finishes right after
     * starting UploadActivity.
     */
    public static List<ContactItem> SelectedContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        loadingView = (LinearLayout)findViewById(R.id.loading_ll);
        textView = (TextView)findViewById(R.id.tv_upload_state);
        setSTTitle(R.string.select_contact);
        
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideSoftKeyboard();

                // pbHelper is created on the background task and may not exist yet
                if (pbHelper != null) {
                    pbHelper.setBreak();
                }
                SettingsSelectContactUI.this.finish();
            }
        });

        setTitleRightBtn(R.drawable.title_btn_upload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsSelectContactUI.this, UploadActivity.class);
                if(adapter != null){
                    SelectedContacts = adapter.getContacts();
                    startActivity(i);
                    finish();
                }
            }
        });

        initUiHandler();
        initList();
    }

    private void initUiHandler() {
        // The handler is created with no looper argument inside onCreate, so it is bound to the
        // main thread. Its messages can therefore change textView even when they are sent from the
        // background load.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch(msg.what){
                // progress of reading the phone book
                case TaskType.NotifyProgressBar:
                    updateProgressBar(msg.arg1);
                    break;
                default:
                    break;
                }

            }
        };
    }

    /**
     * For example, a percent of 42 gives the loading text on one line and (42%) in full-width
     * brackets on the next.
     */
    private void updateProgressBar(int percent) {
        textView.setText("读取通讯录中\n（"+percent+"%）");
    }

    private void initList() {
        contactList = (ListView)findViewById(R.id.contact_lv);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Each row view's tag holds its ContactViewHolder. Rows exist only after
                // onPostExecute sets the adapter, so adapter is non-null here.
                SettingSelectContactAdapter.ContactViewHolder viewHolder = (SettingSelectContactAdapter.ContactViewHolder) v.getTag();
                CheckBox checkBox = viewHolder.cb;
                
                ContactItem contactItem = adapter.getItem(position);

                if (checkBox != null) {
                    // isSelected is copied from the checkbox after the toggle, so the item data
                    // follows what the row shows.
                    checkBox.setChecked(!checkBox.isChecked());
                    contactItem.isSelected = checkBox.isChecked();
                }
            }
        });
        task = new LoadContactTask();
        task.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_select_contact;
    }

    class LoadContactTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * This only logs; the list and the loading view are changed in onPostExecute.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.v(TAG, "onProgressUpdate values = " + values[0]);
            super.onProgressUpdate(values);
        }

        /**
         * onPostExecute runs on the main thread after doInBackground returns, so the adapter built
         * there is attached here.
         */
        @Override
        protected void onPostExecute(Void result) {
            contactList.setAdapter(adapter);
            loadingView.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected Void doInBackground(Void... params) {
            pbHelper = new PhoneBookHelper(DorvarenApplicationContext.getContext());
            List<ContactItem> temp = new ArrayList<ContactItem>(); // stays empty if the phone book cannot be read

            try {
                // uiHandler is passed in as the channel for the progress messages handled in
                // initUiHandler.
                temp = pbHelper.getAllContact(uiHandler);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            adapter = new SettingSelectContactAdapter(DorvarenApplicationContext.getContext(), temp);
            return null;
        }
    }

}
