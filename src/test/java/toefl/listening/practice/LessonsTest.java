package toefl.listening.practice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import toefl.listening.practice.activity.LoadingActivity;
import toefl.listening.practice.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Test
    public void firstRunStoresEveryLessonThenListsThem() throws Exception {
        Support.startServer();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.spin_kit).getVisibility());
        Intent next = Support.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100%", LoadingActivity.percent.getText().toString());
        ListView list = Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getCount());
    }
}
