/*
 * Starts the main game activity under Robolectric, with the RSGenericUtils shadow active, and
 * checks what launch leaves behind: the application class, HUD height, billing setup, a Cocos2dx
 * GL surface as the first content child, the system UI flags, and whether the game is told of a
 * push launch. Each test builds its activity through start() from its own intent. The later tests
 * reset the flags or change orientation by hand and then check that the activity's handlers put
 * them back or leave them alone.
 */
package com.calnolin.luckynorthcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.RSGenericUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadows.Generic.class)
public class AppStartTest {

    @Before
    public void clear() {
        // heard is static and outlives each test, so it is emptied first; otherwise calls recorded
        // by an earlier test would break the exact-list check in the first test.
        GameShadows.heard.clear();
    }

    private ActivityController<LuckyNorthCasino> start(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // everything the activity does on launch has run when this returns.
        return Robolectric.buildActivity(LuckyNorthCasino.class, intent).setup();
    }

    @Test
    public void startsTheGameWithBillingImmersiveFlagsAndPushLaunch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyNorthCasino.class)
                .putExtra("source", "push").putExtra("type", "bonus");
        LuckyNorthCasino activity = start(intent).get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof LuckyNorthApplication);
        assertEquals(100, RSGenericUtils.mNativeHUDHeight);
        assertTrue(CYWUtil.GetInstance().IsBillingEnabled());
        assertEquals(CYWUtil.BILLING_STORE.GOOGLE, CYWUtil.GetInstance().GetTargetStore());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The later test expects this same value after each reapply.
        assertEquals(5894, content.getRootView().getSystemUiVisibility());
        // A one-element list means the game heard of the push launch exactly once, with the
        // "source" extra present.
        assertEquals(Collections.singletonList("launchWithPush"), GameShadows.heard);
    }

    @Test
    public void launchWithoutSourceDoesNotTellTheGameOfAPush() {
        // The intent has the same "type" extra as the first test but no "source", and that absence
        // alone keeps the push-launch call from being made.
        start(new Intent(RuntimeEnvironment.getApplication(), LuckyNorthCasino.class).putExtra("type", "bonus"));
        assertTrue(GameShadows.heard.isEmpty());
    }

    @Test
    public void focusAndVisibilityChangesReapplyTheFlagsAndBackIsIgnored() {
        LuckyNorthCasino activity = start(new Intent(RuntimeEnvironment.getApplication(), LuckyNorthCasino.class)).get();
        View root = activity.findViewById(android.R.id.content).getRootView();

        // The flags are cleared first, so the check shows the focus handler writes them again
        // rather than the old value just staying.
        root.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(5894, root.getSystemUiVisibility());

        root.setSystemUiVisibility(0);
        // Dispatching a visibility change of 0 through the decor view triggers the activity's
        // listener, which must restore the full flags.
        activity.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, root.getSystemUiVisibility());

        activity.onBackPressed();
        // The activity handles back itself, so pressing it does not start finishing.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void stopTurnsOnlyAFreeSensorOrientationToSensorLandscape() {
        ActivityController<LuckyNorthCasino> controller = start(new Intent(RuntimeEnvironment.getApplication(), LuckyNorthCasino.class));
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // After stop, an orientation left free as SENSOR comes back as SENSOR_LANDSCAPE.
        controller.pause().stop();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());

        // restart and resume bring the controller back to resumed so it can be paused and stopped
        // again, and a fixed PORTRAIT request then passes through stop unchanged.
        controller.restart().resume();
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.pause().stop();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }
}
