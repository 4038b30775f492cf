/*
 * Robolectric test of the path from the home screen's services grid to the in-hospital guide.
 * services() searches the view tree depth-first for the services header; the test taps the guide
 * cell, checks the started intent, builds LocationGuideActivity from it, and checks that its
 * WebView loads the guide page from the test server with JavaScript on and the bridge object
 * registered. Destroying the screen must also destroy the WebView.
 */
package com.dj.health.ui.activity;

import static com.dj.health.TestSupport.shownTexts;
import static com.dj.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dj.health.R;
import com.dj.health.TestSupport;
import com.dj.health.views.ServicesHeaderView;

import cn.midaza.h5calllibpalmap.JavaScriptCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationGuideActivityTest {

    /**
     * Depth-first search returning the first ServicesHeaderView under the view, or null when there
     * is none.
     */
    private static ServicesHeaderView services(View view) {
        if (view instanceof ServicesHeaderView) {
            return (ServicesHeaderView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ServicesHeaderView found = services(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeGridOpensTheServersGuidePageWithTheBridgeBound() {
        TestSupport.server();
        TestSupport.logOut();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The header may appear only after the screen's data arrives, so the test waits for it
        // before reading the grid.
        waitUntil(() -> services(home.getWindow().getDecorView()) != null);
        // The function grid is taken as the first child of layout_function.
        RecyclerView grid = (RecyclerView) ((ViewGroup) services(home.getWindow().getDecorView())
                .findViewById(R.id.layout_function)).getChildAt(0);
        // Only laid-out children are searched, and every child showing the guide text is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shownTexts(grid.getChildAt(i)).contains("院内导航")) {
                grid.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationGuideActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LocationGuideActivity> guide = Robolectric.buildActivity(LocationGuideActivity.class, intent).setup();
        WebView web = guide.get().findViewById(R.id.web_guide);
        // The guide page is served by the test server on the loopback address at its own port.
        String page = "http://127.0.0.1:" + TestSupport.server().getPort() + "/pages/guide/index.html";
        waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The bridge must be a JavaScriptCall registered under the name "javaInterface", which the
        // page's scripts use.
        assertTrue(shadowOf(web).getJavascriptInterface("javaInterface") instanceof JavaScriptCall);

        guide.destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
