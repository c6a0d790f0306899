package com.zennolor.GRS830.activity.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.editarea.MapOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudState;
import rulo.state.HistoryStack;

@RunWith(RobolectricTestRunner.class)
public class ScheduleExploreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void explore() {
        CloudState.Robot robot = MapOwner.signIn("MC-RSF1000");
        Activity ssa = Launcher.start(new Intent(app, ScheduleSettingActivity.class));
        Launcher.idle();
        ListView list = ssa.findViewById(R.id.scheduleList);
        System.out.println("rows " + list.getAdapter().getCount() + " child " + list.getChildCount());
        shadowOf(list).performItemClick(1);
        Launcher.idle();
        System.out.println("lock " + robot.lockToken + " top " + HistoryStack.getInstance().getTopIndex());
        Activity sea = Launcher.next();
        System.out.println("sea " + sea + " title " + Launcher.title(sea));
    }
}
