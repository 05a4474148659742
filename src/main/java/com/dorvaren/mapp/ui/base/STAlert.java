/*
 * Static helpers that build, show and return dialogs. The STAlertDialog overloads fill an
 * STAlertDialog.Builder with a title, a message, an optional view and button labels and listeners,
 * then call create() and show() and return the dialog already on screen. When the context is an
 * Activity that is finishing, they return null and show nothing. Resource-id overloads turn ids
 * into strings with Context.getString, or pass the ids to the builder. The list-menu overloads and
 * showActionSheetAlert inflate a layout into a bottom-anchored STDialog and map taps to
 * OnAlertSelectId, OnAlertSelectIdInfo or OnActionSheetCallback. The nested Builder gathers keyed
 * menu entries that can be hidden, and maps a tapped row back to the listener of the matching
 * visible entry.
 */
package com.dorvaren.mapp.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state apart from the log tag, so its helpers can be called from any place that has a
 * Context, and every call creates a new dialog.
 */
public final class STAlert {

    /**
     * Log tag used only by the warning in Builder.ClickItemList.getOnAlert when a tapped index
     * matches no visible entry.
     */
    private static final String TAG = "STAlert";

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private STAlert() {

    }

    /**
     * Alert 提示
     *
     * @param msg
     * @param title
     */
    public static STAlertDialog showAlert(
            Context context, String msg, String title) {
        // Delegates with cancelable set to true, so back and outside taps can close this simplest
        // alert.
        return showAlert(context, msg, title, true);
    }

    public static STAlertDialog showAlert(
            Context context, String msg, String title, boolean iscancel) {
        // A dialog whose window belongs to a closing Activity cannot be shown safely, so the call
        // returns null. Callers must allow for a null result instead of a dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(iscancel);
        // The built-in OK button only closes the dialog through cancel(). No caller code runs on
        // OK here.
        builder.setPositiveButton(R.string.app_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        STAlertDialog alert = builder.create();
        // show() runs before returning, so callers get a dialog that is already visible and can
        // keep it to dismiss it later.
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId, boolean iscancel) {
        // Both ids are resolved before delegating. Context.getString throws
        // Resources.NotFoundException for an id that does not exist, so this overload has no way
        // to omit the title.
        return showAlert(context, context.getString(iMsgId), context.getString(iTitleId), iscancel);
    }

    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId) {
        return showAlert(context, context.getString(iMsgId), context.getString(iTitleId));
    }

    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId,
                                          DialogInterface.OnClickListener listener) {
        // Fills in cancelable true and hands the listener to the overload that attaches it to OK.
        return showAlert(context, iMsgId, iTitleId, true, listener);
    }

    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId, boolean iscancel,
                                          DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        // A title id of 0 or below means no title. The builder's default title is kept.
        if (iTitleId > 0)
            builder.setTitle(iTitleId);
        builder.setMessage(iMsgId);
        // OK gets the caller's listener instead of the built-in cancel() handler that the
        // listener-less overloads use.
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setCancelable(iscancel);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, String msg, String title,
                                          DialogInterface.OnClickListener listener) {
        // Same as the next overload with cancelable fixed to true.
        return showAlert(context, msg, title, true, listener);
    }

    public static STAlertDialog showAlert(Context context, String msg, String title, boolean bcancelable,
                                          DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setCancelable(bcancelable);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Only adds cancelable true to the overload that takes a custom OK label.
     */
    public static STAlertDialog showAlert(Context context, String msg, String title, String ok,
                                          DialogInterface.OnClickListener listener) {
        return showAlert(context, msg, title, ok, true, listener);
    }

    public static STAlertDialog showAlert(Context context, String msg, String title, String ok, boolean bcancelable,
                                          DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The positive label comes from the caller as a String instead of the app_ok resource.
        builder.setPositiveButton(ok, listener);
        builder.setCancelable(bcancelable);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Two-button alert with OK and Cancel. It never calls setCancelable, so whether back dismisses
     * it depends on the builder's default.
     */
    public static STAlertDialog showAlert(Context context, String msg, String title,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancel) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setNegativeButton(R.string.app_cancel, cancel);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, String msg, String title, boolean bcancelable,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancel) {
        // Same as the previous overload, plus an explicit cancelable flag.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setNegativeButton(R.string.app_cancel, cancel);
        builder.setCancelable(bcancelable);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * mMsg goes to setMessage, content goes to setMsgContent and mIcon to setMsgIcon, so the
     * dialog can show a main message, extra text and an icon together.
     */
    public static STAlertDialog showAlert(Context context, String mMsg, String content, String title,
                                          Drawable mIcon, DialogInterface.OnClickListener listener
            , DialogInterface.OnClickListener cancel) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(mMsg);
        builder.setMsgContent(content);
        builder.setMsgIcon(mIcon);
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setNegativeButton(R.string.app_cancel, cancel);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Same layout as the previous overload but with only an OK button.
     */
    public static STAlertDialog showAlert(Context context, String mMsg, String content, String title,
                                          Drawable mIcon, DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(mMsg);
        builder.setMsgContent(content);
        builder.setMsgIcon(mIcon);
        builder.setPositiveButton(R.string.app_ok, listener);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancel) {
        // Resolves both ids with getString and delegates to the String OK/Cancel overload. The
        // title here is required, unlike the overload with custom button ids below.
        return showAlert(context, context.getString(iMsgId), context.getString(iTitleId), listener, cancel);
    }

    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId, boolean iscancel,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancel) {
        // Resource-id form of the OK/Cancel overload with an explicit cancelable flag.
        return showAlert(context, context.getString(iMsgId), context.getString(iTitleId), iscancel, listener, cancel);
    }

    /**
     * ok and cancel are string resource ids for the button labels, not listener codes.
     */
    public static STAlertDialog showAlert(Context context, int iMsgId, int iTitleId, int ok, int cancel,
                                          DialogInterface.OnClickListener listener,
                                          final DialogInterface.OnClickListener cancelListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        // The title is skipped only for id 0, so negative ids still reach setTitle. In the
        // listener overload above, any id up to 0 is skipped.
        if (iTitleId != 0)
            builder.setTitle(iTitleId);
        builder.setMessage(iMsgId);
        builder.setPositiveButton(ok, listener);
        builder.setNegativeButton(cancel, cancelListener);
        // Routes back-press or outside-tap cancellation to the negative listener, so one handler
        // covers both ways of refusing.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    // Passes which = 0, not DialogInterface.BUTTON_NEGATIVE (-2). A listener that
                    // checks which can tell a cancellation (0) from a tap on the Cancel button
                    // (-2).
                    cancelListener.onClick(dialog, 0);
                }
            }
        });
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * All four texts come from the caller. No cancelable flag is set, so the builder default
     * applies.
     */
    public static STAlertDialog showAlert(Context context, String msg, String title, String ok, String cancel,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancelListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, listener);
        builder.setNegativeButton(cancel, cancelListener);

        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * The boolean comes first so this signature differs from the previous one, which has the same
     * String and listener parameters.
     */
    public static STAlertDialog showAlert(Context context, boolean bcancelable, String msg, String title, String ok, String cancel,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancelListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(ok, listener);
        builder.setNegativeButton(cancel, cancelListener);
        builder.setCancelable(bcancelable);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Shows a caller-supplied view as the body, with a single OK button wired to listener.
     */
    public static STAlertDialog showAlert(Context context, String title, View v, DialogInterface.OnClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(v);
        builder.setPositiveButton(R.string.app_ok, listener);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, String title, View v,
                                          String buttonOk, String buttonCancel, DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancelListener) {
        // Delegates with cancelable true. The parameter order changes: the flag goes second.
        return showAlert(context, true, title, v, buttonOk, buttonCancel, listener, cancelListener);
    }

    public static STAlertDialog showAlert(Context context, boolean bCancelable, String title, View v,
                                          String buttonOk, String buttonCancel, DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancelListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        // The caller's view becomes the body, and both button labels come from the caller.
        builder.setView(v);
        builder.setPositiveButton(buttonOk, listener);
        builder.setNegativeButton(buttonCancel, cancelListener);
        builder.setCancelable(bCancelable);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, String msg/*提示文字内容*/,
                                          String buttonOk/*弹窗字符串*/, View v,
                                          DialogInterface.OnClickListener listener
    ) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        // Despite its name, msg becomes the dialog title. buttonOk labels the only button, and v
        // is the body.
        builder.setTitle(msg);
        builder.setView(v);
        builder.setPositiveButton(buttonOk, listener);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STAlertDialog showAlert(Context context, String msg/*提示文字内容*/, String message/*提示文字内容*/,
                                          View v,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancel
    ) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        // msg is shown as the title and message as the body text, above the custom view v.
        builder.setTitle(msg);
        builder.setMessage(message);
        builder.setView(v);
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setNegativeButton(R.string.app_cancel, cancel);
        // As in the overload with custom button ids, cancellation is forwarded to the Cancel
        // listener with which = 0.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancel != null) {
                    cancel.onClick(dialog, 0);
                }
            }
        });
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Show Dialog
     *
     * @param context
     * @param title
     * @param arg_view
     * @return
     */
    public static STAlertDialog showAlert(Context context, String title, View arg_view, DialogInterface.OnCancelListener cancelListener) {
        // No buttons are added. The dialog closes only through the cancel path, which reports to
        // cancelListener, or through code that dismisses the returned dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(arg_view);
        builder.setOnCancelListener(cancelListener);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * 带有自定义view的alert dialog，目前可以去自定义底部的view
     *
     * @param context
     * @param msg
     * @param title
     * @param bottomView
     * @return
     */
    public static STAlertDialog showAlertWithBottom(Context context, String msg, String title, View bottomView, ViewGroup.LayoutParams params) {
        // Never cancelable and given no buttons here. Closing depends on the custom bottom view or
        // on code that dismisses the returned dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setCustomBottomView(bottomView, params);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * Not cancelable, so the only exit offered here is the negative button labelled neg. The
     * positive slot stays empty.
     */
    public static STAlertDialog showActionAlert(Context context, View v, String neg, DialogInterface.OnClickListener c) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setNegativeButton(neg, c);
        builder.setView(v);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * OK reports to listener. Any cancellation, such as back or an outside tap, reports to unsure
     * through the dialog's OnCancelListener.
     */
    public static STAlertDialog showCancelableAlert(Context context, String msg, String title,
                                                    DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener unsure) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return null;
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.app_ok, listener);
        builder.setOnCancelListener(unsure);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * msg is the title and ok is the positive button text.
     */
    public static STAlertDialog showCancelableAlert(Context context, String msg, String ok, View arg_view, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener unsure, DialogInterface.OnDismissListener ondismiss) {
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return null;
        // The dialog is made cancelable, so unsure fires on back or an outside tap. ondismiss
        // fires whichever way it closes.
        STAlertDialog.Builder builder = new STAlertDialog.Builder(context);
        builder.setTitle(msg);
        builder.setCancelable(true);
        builder.setPositiveButton(ok, listener);
        builder.setOnCancelListener(unsure);
        builder.setOnDismissListener(ondismiss);
        builder.setView(arg_view);
        builder.setCancelable(true);
        STAlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public static STDialog showAlert(Context context, String title, String[] itemIds, String exit,
                                     String cancel, STAlert.OnAlertSelectId alertDo) {
        // Passes no cancel listener. An explicit cancel text overrides the default label.
        return showAlert(context, title, itemIds, exit, cancel, alertDo, null);
    }

    /**
     * Popup menu with a list of items
     *
     * @param context
     * @param itemIds
     * @param title
     * @param alertDo
     * @return
     */
    public static STDialog showAlert(Context context, String title, String[] itemIds, String exit,
                                     STAlert.OnAlertSelectId alertDo) {
        // An empty cancel text makes the full overload use the app_cancel string.
        return showAlert(context, title, itemIds, exit, "", alertDo, null);
    }

    public static STDialog showAlert(Context context, String title, String[] itemIds, String exit,
                                     STAlert.OnAlertSelectId alertDo,
                                     DialogInterface.OnCancelListener cancelListener) {
        // Same default cancel text, but forwards a cancel listener.
        return showAlert(context, title, itemIds, exit, "", alertDo, cancelListener);
    }

    public static STDialog showAlert(Context context, String title, String[] itemIds, String exit,
                                     String cancel, STAlert.OnAlertSelectId alertDo,
                                     DialogInterface.OnCancelListener cancelListener) {
        String canceltext;
        // A null or empty cancel label falls back to the app_cancel resource. For example, passing
        // "" shows the localized Cancel text.
        if (cancel == null || cancel.equals(""))
            canceltext = context.getString(R.string.app_cancel);
        else
            canceltext = cancel;

        // Builds a plain STDialog with the STDialog style instead of an STAlertDialog, because the
        // menu provides its own layout.
        final STDialog dlg = new STDialog(context, R.style.STDialog);

        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root. Layout params come from the dialog window once setContentView
        // runs.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_layout, null);

        // A minimum width far larger than any screen makes the menu take the full width the window
        // allows.
        ll.setMinimumWidth(10000);
        ListView lv = (ListView) ll.findViewById(R.id.content_list);
        // The adapter gets the title, items, exit text and cancel text. It decides which rows
        // exist, and the click handler below relies on the title row coming first.
        AlertAdapter cmdAdapter = new AlertAdapter(context, title, itemIds, exit, canceltext);
        lv.setAdapter(cmdAdapter);
        // Divider height 0 leaves row spacing entirely to the adapter's row layouts.
        lv.setDividerHeight(0);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // with a title the first row is the header, so item indices shift by one
                if (title != null && !title.equals("") && position - 1 >= 0) {
                    // For example, with title "Share" and items ["A", "B"], tapping position 2
                    // reports onClick(1), which is "B".
                    alertDo.onClick(position - 1);
                    // The callback runs before dismiss, so it still sees the dialog on screen and
                    // can start new UI first.
                    dlg.dismiss();
                    ((ListView) a).requestFocus();
                } else {
                    // With no title, the ListView position is already the item index.
                    alertDo.onClick(position);
                    dlg.dismiss();
                    ((ListView) a).requestFocus();
                }
            }

        });

        // Anchors the menu window to the bottom of the screen. onWindowAttributesChanged applies
        // the edited params to the window.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Tapping the dimmed area outside the menu cancels it, which also triggers cancelListener
        // when one is set.
        dlg.setCanceledOnTouchOutside(true);
        // Only a non-null listener is installed, so the dialog's own default cancel handling stays
        // in place otherwise.
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        // The content view is set before show() so the window opens with the menu already in it.
        dlg.setContentView(ll);
        dlg.show();

        return dlg;
    }

    public static STDialog showAlert(Context context, String title, List<String> itemIds, List<Integer> resultIds, String exit,
                                     STAlert.OnAlertSelectIdInfo alertDo) {
        // List form: itemIds are labels and resultIds are values passed back with each tap,
        // position by position.
        return showAlert(context, title, itemIds, resultIds, exit, "", alertDo, null);
    }

    public static STDialog showAlert(Context context, String title, List<String> itemIds, List<Integer> resultIds, String exit,
                                     String cancel, OnAlertSelectIdInfo alertDo) {
        // Adds a custom cancel label but no cancel listener.
        return showAlert(context, title, itemIds, resultIds, exit, cancel, alertDo, null);
    }

    public static STDialog showAlert(Context context, String title, List<String> itemIds, final List<Integer> resultIds, final String exit,
                                     String cancel, final OnAlertSelectIdInfo alertDo, DialogInterface.OnCancelListener cancelListener) {
        final String canceltext;
        // Same empty-or-null fallback to app_cancel as the String-array menu.
        if (cancel == null || cancel.equals(""))
            canceltext = context.getString(R.string.app_cancel);
        else
            canceltext = cancel;
        final STDialog dlg = new STDialog(context, R.style.STDialog);

        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_layout, null);

        ll.setMinimumWidth(10000);
        final ListView lv = (ListView) ll.findViewById(R.id.content_list);
        AlertAdapter cmdAdapter = new AlertAdapter(context, title, itemIds, exit, canceltext);
        lv.setAdapter(cmdAdapter);
        lv.setDividerHeight(0);
        // icount is the adapter row count minus one. The exit check below compares position with
        // icount - 1. For example, an adapter count of 5 gives icount 4, so position 3 is treated
        // as the exit row.
        final int icount = cmdAdapter.getCount() - 1;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Checked only when an exit label exists. That row reports resultId -1 instead of
                // a value from resultIds.
                if (exit != null && !exit.equals("")) {
                    if (position == icount - 1) {
                        // Continuing the example, tapping position 3 calls onClick(2, -1) and
                        // closes the menu before the normal path runs.
                        alertDo.onClick(position - 1, -1);
                        dlg.dismiss();
                        ((ListView) a).requestFocus();
                        return;
                    }
                }

                if (title != null && !title.equals("") && position - 1 >= 0) {
                    // The bounds check means rows past the result list close the menu without a
                    // callback. For example, with a title and resultIds [7, 9], position 2 reports
                    // (1, 9) while position 3 gives index 2, which is not below size 2, so only
                    // dismiss runs.
                    if (position - 1 < resultIds.size()) {
                        alertDo.onClick(position - 1, resultIds.get(position - 1));
                    }
                    dlg.dismiss();
                    ((ListView) a).requestFocus();
                } else {
                    // With no title, the position indexes resultIds directly. The same size check
                    // guards against rows beyond the list.
                    if (position < resultIds.size()) {
                        alertDo.onClick(position, resultIds.get(position));
                    }
                    dlg.dismiss();
                    ((ListView) a).requestFocus();
                }
            }

        });

        // Same bottom anchoring and outside-tap cancel as the String-array menu.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(ll);
        dlg.show();

        return dlg;
    }

    /**
     * whichButton is the index of the tapped menu item, counted without any title row.
     */
    public interface OnAlertSelectId {
        public void onClick(int whichButton);
    }

    /**
     * resultId is the value from resultIds at that index, or -1 when the exit row is tapped.
     */
    public interface OnAlertSelectIdInfo {
        public void onClick(int whichButton, int resultId);
    }

    /**
     * 显示连接器的弹出菜单
     *
     * @param context
     * @param itemIds
     * @param title
     * @param callback
     * @return
     */
    public static STDialog showActionSheetAlert(final Context context,
                                                String[] itemIds, String title, final OnActionSheetCallback callback,
                                                final DialogInterface.OnCancelListener cancelListener) {
        // Uses no header view and limits the grid to 3 rows in portrait and 2 in landscape.
        return showActionSheetAlert(context, null, itemIds, title, callback, cancelListener, 3, 2);
    }

    public static STDialog showActionSheetAlert(final Context context,
                                                View headerView, String[] itemIds, String title,
                                                final OnActionSheetCallback callback, final DialogInterface.OnCancelListener cancelListener,
                                                int dialogPortRows, int dialogLandRows) {

        // A bare STDialog whose whole body is the inflated connector layout.
        final STDialog dlg = new STDialog(context, R.style.STDialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mainLayout = (ViewGroup) inflater.inflate(R.layout.alert_connector_menu_layout, null);

        // 配置最小宽度为无限制，其实就是把整个半透明黑色背景的部分全用完也不在乎
        mainLayout.setMinimumWidth(10000);

        // The title argument is used as the label of the bottom text view, not as a dialog title.
        // Empty or null falls back to app_cancel.
        String cancelText = TextUtil.isNullOrEmpty(title) ? context.getString(R.string.app_cancel) : title;
        TextView centerTxt = (TextView) mainLayout.findViewById(R.id.popup_text);
        // Dialog.dismiss() does not call OnCancelListener, so the listener is called by hand first
        // to make this text view act like a cancel.
        centerTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dlg);
                }
                dlg.dismiss();
            }

        });
        centerTxt.setText(cancelText);

        STGridPaper gridPaper = (STGridPaper) mainLayout.findViewById(R.id.gridpaper);
        // headerView may be null, as in the shorter overload.
        gridPaper.setHeaderView(headerView);
        // 1) 每个item的大小，这里写死成92DP
        gridPaper.setItemWidthInDp(92);
        // Each grid cell is a fixed 92 dp square.
        gridPaper.setItemHeightInDp(92);
        // 2) 设置该view是用于dialog弹出，需要限制大小
        gridPaper.setDialogMode(true);
        // 3) 设置该dialog最多显示的行数（竖屏、横屏）
        gridPaper.setDialogModeMostRows(dialogPortRows, dialogLandRows);
        gridPaper.setMaxDotCount(10);

        // The adapter receives the callback and the dialog itself. Item taps are handled there,
        // not through a click listener set in this method.
        ConnectorAdapter connectorAdapter = new ConnectorAdapter(context, itemIds, callback, dlg);
        gridPaper.setGridPaperAdapter(connectorAdapter);

        // Anchors the window to the bottom with no horizontal offset before the layout is
        // attached.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = -10000;
        dlg.onWindowAttributesChanged(lp);
        // Outside taps cancel, and a non-null cancelListener is installed so they reach it along
        // with the text-view path above.
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.setContentView(mainLayout);
        dlg.show();

        return dlg;
    }

    /**
     * Methods handed to ConnectorAdapter along with the item strings, each identified by a path
     * string and an int id.
     */
    public interface OnActionSheetCallback {

        void onClick(int id, String path);

        void onAttachIcon(ImageView imageView, View parent, String path, int id);

        // 辅助onAttachIcon方法，由上层决定要显示的text
        void onAttachDisplayName(TextView nameView, String path, int id);

    }

    // ////////////////////////////// Builder Design
    // Start/////////////////////////////////

    // Alert - Builder 更好的解决Alert的显示与隐藏
    public static class Builder {

        /**
         * One menu entry. key groups entries for setVisible and does not have to be unique. text
         * is the label and onClick is the action.
         */
        class ClickItem {
            int key;
            String text;
            View.OnClickListener onClick;
            boolean visible = true;

            public ClickItem(int key, String text, View.OnClickListener onClick) {
                this.key = key;
                this.text = text;
                this.onClick = onClick;
                visible = true;
            }

            public String toString() {
                return "[" + key + ", " + text + ", " + visible + "]";
            }
        }

        class ClickItemList {
            /**
             * Insertion order is display order, and getItems and getOnAlert both walk it in the
             * same order.
             */
            ArrayList<ClickItem> list = new ArrayList<ClickItem>();

            private ClickItemList() {
            }

            public void addItem(ClickItem itemClick) {
                list.add(itemClick);
            }

            /**
             * Changes every entry whose key matches, so duplicate keys are shown or hidden
             * together. An unknown key changes nothing.
             */
            public void setVisible(int key, boolean visible) {
                for (ClickItem item : list) {
                    if (item.key == key)
                        item.visible = visible;
                }
            }

            /**
             * Collects the labels of visible entries in insertion order. For example, entries A
             * (visible), B (hidden) and C (visible) give ["A", "C"].
             */
            public String[] getItems() {
                ArrayList<String> showlist = new ArrayList<String>();
                for (ClickItem item : list) {
                    if (item.visible)
                        showlist.add(item.text);
                }

                String[] itemIds = new String[showlist.size()];
                showlist.toArray(itemIds);
                return itemIds;
            }

            /**
             * The returned callback reads visibility at tap time, so it stays correct only if
             * setVisible is not called between showAlert and the tap.
             */
            public OnAlertSelectId getOnAlert() {
                return new OnAlertSelectId() {

                    @Override
                    public void onClick(int which_button) {
                        // showIndex counts visible entries seen so far, starting at -1 so the
                        // first visible entry gets index 0.
                        int showIndex = -1;
                        boolean succ = false;
                        for (ClickItem item : list) {
                            if (item.visible)
                                showIndex++;
                            // For example, with A visible, B hidden, C visible and which_button 1:
                            // A makes showIndex 0 (no match), B leaves it at 0, and C makes it 1,
                            // so C runs.
                            if (showIndex >= which_button) {
                                // The entry's View.OnClickListener gets a null View, so the
                                // listener must not use its argument.
                                item.onClick.onClick(null);
                                succ = true;
                                break;
                            }
                        }
                        // An index past the last visible entry, as when a row after the items is
                        // tapped, runs no listener and only logs a warning.
                        if (!succ)
                            Log.w(TAG, "getOnAlert, no item selected, maybe cancel, whichButton = " + which_button
                                    + ", " + "ClickItemList = " + this.toString());
                    }
                };
            }

            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("ClickItemList: size=" + list.size());
                sb.append(", Items=");
                for (ClickItem item : list) {
                    sb.append(item.toString());
                }
                return sb.toString();
            }
        }

        /**
         * Per-builder entry list that the menu shown by showAlert reads from.
         */
        private ClickItemList list = new ClickItemList();
        private Context context;
        private String title;
        private String exit;

        public Builder(Context context) {
            this.context = context;
            // An empty title and exit make the menu start with no title row and no exit row unless
            // setTitle or setExit is called.
            this.title = "";
            this.exit = "";
        }

        public void addOnClickListener(int key, String text, View.OnClickListener onClick) {
            // Entries cannot be removed; hiding them through setVisible is the only way to drop
            // them from the menu.
            list.addItem(new ClickItem(key, text, onClick));
            return;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setExit(String exit) {
            this.exit = exit;
        }

        /**
         * Affects only menus shown afterwards, and the index mapping of a menu already on screen.
         */
        public void setVisible(int key, boolean visible) {
            list.setVisible(key, visible);
        }

        public STDialog showAlert() {
            // The visible labels are copied into a fresh array for each call. When a title is set,
            // the menu helper subtracts one from the tapped position before the index mapping
            // receives it.
            return STAlert.showAlert(context, title, list.getItems(), exit, list.getOnAlert());
        }

    }

    // ////////////////////////////// Builder Design End/////////////////////////////////

}
