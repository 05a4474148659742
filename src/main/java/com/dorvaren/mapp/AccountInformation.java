/*
 * Holds the signed-in account's details as one shared instance, and keeps the user name, password
 * and remember-password flag in a three-line text file named user.dat in the app's private files
 * directory. getInstance builds the instance with empty strings and a fresh GroupInfo, then calls
 * load once to fill the three persisted fields from that file; all other fields live only in
 * memory. save rewrites the file in the same line order that load reads it, and clear resets the
 * in-memory fields without touching the file.
 */
package com.dorvaren.mapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.protocol.GroupInfo;
import com.dorvaren.mapp.util.TextUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AccountInformation {
	public static final String ACCOUNT_HOLD_PREFS = "account_hold_prefs";
	private SharedPreferences sp = null;

	private static AccountInformation _instance = null;

	private AccountInformation() {
		// The application context must be available before the first getInstance call, since both
		// this constructor and load read it.
		sp = DorvarenApplicationContext.getContext().getSharedPreferences(ACCOUNT_HOLD_PREFS, Context.MODE_PRIVATE);
        this.isLogin = false;
        this.userName = "";
        this.displayName = "";
        this.nickName = "";
        this.vehicleCode = "";
        this.password = "";
        this.offLine  = false;
        this.groupInfo = new GroupInfo();
    }

	/**
	 * Creates the instance and loads user.dat only on the first call; later calls return the same
	 * object without re-reading the file.
	 */
	public static AccountInformation getInstance(){
		if(_instance == null) {
            _instance = new AccountInformation();
            _instance.load();
        }

        return _instance;
    }

    /**
     * Takes the first of nickName, displayName and userName that is neither null nor empty; with
     * nickName empty and displayName set, displayName is returned. If all three are empty the
     * result is the empty string, never null.
     */
    public String getNickName() {
        String NickName = "";

        if(!TextUtil.isNullOrEmpty(this.nickName)) {
            System.out.println("AccountInformation.getNickName() nickName = " + this.nickName);
            NickName = this.nickName;
        }else if (!TextUtil.isNullOrEmpty(this.displayName)) {
            System.out.println("AccountInformation.getNickName() displayName = " + this.displayName);
            NickName = this.displayName;
        } else if (!TextUtil.isNullOrEmpty(this.userName)){
            System.out.println("AccountInformation.getNickName() UserName = " + this.userName);
            NickName = this.userName;
        }

        return NickName;
    }

    /**
     * Reads up to three lines in order: user name, password, remember flag. A missing file leaves
     * every field as it was, and a shorter file updates only the lines present.
     * Boolean.parseBoolean gives false for anything but "true" in any case. I/O errors are printed
     * and swallowed, so callers cannot tell a failed load from an absent file.
     */
    public void load() {
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            Context ctx = DorvarenApplicationContext.getContext();
            File path = ctx.getFilesDir();
            File f = new File(path, "user.dat");

            if (f.exists()) {
                inputStream = new FileInputStream(f);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String str = null;

                str = bufferedReader.readLine();
                if (str != null) {
                    this.userName = str;
                    System.out.println("AccountInformation.load() userName = " + this.userName);
                }

                str = bufferedReader.readLine();
                if (str != null)
                    this.password = str;

                str = bufferedReader.readLine();
                if (str != null)
                    this.rememberPassword = Boolean.parseBoolean(str);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * Writes the three lines in the order load reads them; when rememberPassword is false the
     * literal <null> takes the password line. Nothing is written if the files directory is not
     * writable, and errors are printed rather than thrown.
     */
    public void save() {
        FileOutputStream oStream = null;
        BufferedWriter bufferedWriter = null;

        try {
            Context ctx = DorvarenApplicationContext.getContext();
            File path = ctx.getFilesDir();
            if (path.canWrite()) {
                File f = new File(path, "user.dat");
                if (!f.exists()) {
                    f.createNewFile();
                }
                // FileOutputStream truncates an existing file, so each save replaces the previous
                // contents entirely.
                oStream = new FileOutputStream(f);

                bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(oStream));

                bufferedWriter.write(this.userName);
                System.out.println("AccountInformation.save() userName = " + this.userName);
                bufferedWriter.newLine();

                if (this.rememberPassword)
                    bufferedWriter.write(this.password);
                else
                    bufferedWriter.write("<null>");
                bufferedWriter.newLine();

                bufferedWriter.write(String.valueOf(this.rememberPassword));
                bufferedWriter.newLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer first flushes its buffered text into the stream before the
                // stream is closed.
                if (bufferedWriter != null)
                    bufferedWriter.close();
                if (oStream != null)
                    oStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * Restores the constructor's defaults except that groupInfo becomes null, so callers reading
     * groupInfo after clear must handle null; rememberPassword keeps its value.
     */
    public void clear() {
        this.isLogin = false;
        this.userName = "";
        this.displayName = "";
        this.nickName = "";
        this.vehicleCode = "";
        this.password = "";
        this.offLine  = false;
        this.groupInfo = null;

        System.out.println("AcocuntInformation.clear()");
    }

    /**
     * Only this flag, userName and password are written to user.dat; the other fields are
     * in-memory session state.
     */
    public boolean rememberPassword;

	public boolean isLogin;

	public String userName;

	public String displayName;

	public String nickName;

	public String vehicleCode;

	public String password;
	
	public boolean offLine;

	public GroupInfo groupInfo;
}
