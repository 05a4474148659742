/*
 * Profile that stores itself as a static singleton on create and runs core initialization unless
 * this app's launch activity is already at the top of the running task. It also keeps a set of
 * init listeners, which notifyALLinit calls in turn.
 */
package com.dorvaren.mapp.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;

import com.dorvaren.mapp.model.STCore;

import java.util.HashSet;
import java.util.List;

public class WorkProfile extends Profile {

    public interface InitEvent {
        void onInit();
    }

    /**
     * Being a HashSet, adding the same listener twice keeps one entry, and the order of calls is
     * not fixed.
     */
    private final HashSet<InitEvent> initListeners = new HashSet<InitEvent>();

    public void addListener(InitEvent event) {
        initListeners.add(event);
    }

    public void removeListener(InitEvent event) {
        initListeners.remove(event);
    }

    public void notifyALLinit() {
        for (final InitEvent event : initListeners) {
            event.onInit();
        }
    }

    private static WorkProfile sProfile;

    public static WorkProfile getInstance() {
        return sProfile;
    }

    @Override
    public void onCreate() {
        // Set before the check, so getInstance returns this profile even when initialization is
        // skipped.
        sProfile = this;
        ComponentName component = getTopActivity(DorvarenApplicationContext.getContext());

        // Initialize the core unless this app's launch activity is already on top
        if (null == component
                || !component.getPackageName().equals(DorvarenApplicationContext.getPackageName())
                || !component.getClassName().equals(DorvarenApplicationContext.getLaunchName())) {
            // Example: if the top activity is com.dorvaren.mapp.MainActivity in package
            // com.dorvaren.mapp, this call is skipped; any other top activity, or none, runs it.
            appOnCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean appOnCreate() {
        STCore.initialize();
        return true;
    }

    private ComponentName getTopActivity(Context cxt) {
        ActivityManager manager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        // Null when the list is null or empty; otherwise the top activity of the most recent task.
        return (runningTaskInfos != null && runningTaskInfos.size() > 0) ? runningTaskInfos.get(0).topActivity : null;
    }

}
