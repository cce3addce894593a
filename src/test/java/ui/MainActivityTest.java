package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.ralsarix.transpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTranslateScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.currentFragment instanceof TranslateFragment);
        Spinner source = activity.findViewById(R.id.sp_source_lang);
        Spinner target = activity.findViewById(R.id.sp_target_language);
        String[] names = activity.getResources().getStringArray(R.array.langs_long_names);
        assertEquals(names.length, source.getCount());
        assertEquals(names.length - 1, target.getCount());
        assertEquals("Detect language", source.getSelectedItem());
        assertEquals(names[1], target.getSelectedItem());
    }
}
