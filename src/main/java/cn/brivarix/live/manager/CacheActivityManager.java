/*
 * Tracks open activities in one static list in the order they register, so the last entry counts
 * as the top activity. Activities join through onCreate and leave through onDestroy. The finish
 * methods take matching entries out through the iterator before calling finish(), so a later
 * removal of the same activity finds nothing to remove. getAppManager builds the instance on its
 * first call without locking.
 */
package cn.brivarix.live.manager;

import android.content.Intent;

import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Activity管理
 */
public class CacheActivityManager {
    private static CacheActivityManager instance;
    private static LinkedList<SuperActivity> activityList;

    /**
     * Each construction assigns a new empty list to the static field, discarding every activity
     * tracked so far.
     */
    public CacheActivityManager() {
        activityList = new LinkedList<SuperActivity>();
    }

    public static CacheActivityManager getAppManager() {
        if (instance == null) {
            instance = new CacheActivityManager();
        }
        return instance;
    }

    /**
     * 将创建的activity添加进activity队列
     *
     * @param activity
     */
    public void onCreate(SuperActivity activity) {
        addActivity(activity);
    }

    /**
     * 当activity销毁时，将它从队列中移除
     *
     * @param activity
     */
    public void onDestroy(SuperActivity activity) {
        removeActivity(activity);
    }

    private void test(){
        Logger.e("Stack================================");
        Iterator<SuperActivity> iterator = activityList.iterator();
        while(iterator.hasNext()){
            Logger.e("Stack Activity= "+iterator.next());
        }
        Logger.e("Stack================================");
    }

    /**
     * 获得最顶层的activity
     *
     * @return
     */
    public SuperActivity getLastActivity() {
        // getLast throws NoSuchElementException when no activity is tracked; launchSingleActivity
        // has the same precondition.
        return activityList.getLast();
    }

    /**
     * 以最顶层的activity为上下文，在新任务中启动指定的Activity
     */
    public void launchSingleActivity(Class<?> activityClass) {
        SuperActivity context = activityList.getLast();
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.launchApp(context, intent);
    }

    /**
     * 将activity添加进栈
     *
     * @param activity
     */
    private void addActivity(SuperActivity activity) {
        activityList.add(activity);
    }

    /**
     * 将activity从栈中移除
     */
    private void removeActivity(SuperActivity activity) {
        activityList.remove(activity);
    }

    /**
     * 根据类名结束Activity
     *
     * @param className
     */
    public void finishActivity(Class<?> className) {
        finishActivity(className, null);
    }

    /**
     * Finishes at most one activity: the first in list order whose runtime class equals className
     * exactly, skipping activity when it is given. With two tracked instances A1 and A2 of that
     * class and activity = A1, only A2 is finished and true is returned; when nothing matches, the
     * list is logged and false is returned.
     */
    public boolean finishActivity(Class<?> className, SuperActivity activity) {
        boolean isFound = false;
        Iterator<SuperActivity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            SuperActivity activityItem = iterator.next();
            if (activityItem.getClass().equals(className)) {
                if (activity == null || !activityItem.equals(activity)) {
                    isFound = true;
                    iterator.remove();
                    activityItem.finish();
                    break;
                }
            }
        }
        if (!isFound) {
            test();
        }
        return isFound;
    }

    /**
     * 结束所有的activity
     */
    public void finishAllActivity() {
        finishAllActivity(null);
    }

    /**
     * 结束所有的activity
     *
     * @param context 排除当前的activity，为空时，结束所有Activity
     */
    public void finishAllActivity(SuperActivity context) {
        // Entries equal to context stay; all others are removed and finished, so a null context
        // empties the list.
        Iterator<SuperActivity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            SuperActivity activity = iterator.next();
            if (context == null || !activity.equals(context)) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
