package com.zaltedex.mpos.shengshua.activity.home;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.lang.reflect.Field;

/**
 * Test support (a listener the pom gives surefire): ends the home tab's notice-scrolling threads once
 * a test is over. They post to the main looper for ever, and their smooth scrolls move the clock of
 * the tests that follow. The threads belong to the tests' own class loaders, hence the reflection.
 */
public class NoticeScrollingEnd extends RunListener {

    @Override
    public void testFinished(Description description) throws ReflectiveOperationException {
        for (Thread each : Thread.getAllStackTraces().keySet()) {
            if (each.getClass().getName().equals(AutoScrollThread.class.getName())) {
                Field fragment = each.getClass().getDeclaredField("fragment");
                fragment.setAccessible(true);
                Object home = fragment.get(each);
                Field activity = home.getClass().getDeclaredField("activity");
                activity.setAccessible(true);
                each.setUncaughtExceptionHandler((thread, ended) -> { });
                activity.set(home, null);
            }
        }
    }
}
