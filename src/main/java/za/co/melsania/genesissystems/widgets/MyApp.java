/*
 * Keeps a process-wide count of activities between onActivityStarted and onActivityStopped, so
 * isAppInForeground() is true while at least one is started. The callbacks are registered in
 * onCreate. Because the count is static, code anywhere in the process can read it without a
 * reference to the application.
 */
package za.co.melsania.genesissystems.widgets;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The application class. It counts the started activities, so services can tell whether a screen
 * of the app is in front.
 */
public class MyApp extends Application {
    /**
     * Starts at zero, so the app counts as not in front until the first activity starts.
     */
    private static int startedActivities = 0;

    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The floor at zero stops a stop without a matching start from making the count
                // negative.
                if (startedActivities > 0) startedActivities--;
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
