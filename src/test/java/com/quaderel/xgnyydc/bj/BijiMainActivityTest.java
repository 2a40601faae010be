package com.quaderel.xgnyydc.bj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BijiMainActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void storedUser() {
        MyApplication.appState.userId = 10001;
    }

    @Test
    public void listsTheUnitsNotesWithTheirText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BijiMainActivity.class)
                .putExtra("book_id", "1").putExtra("unit_id", "61").putExtra("unit_name", "Unit 1");
        BijiMainActivity activity = Robolectric.buildActivity(BijiMainActivity.class, intent).setup().get();
        StandIn.waitFor(() -> activity.listview2.getAdapter() != null);
        ListAdapter notes = activity.listview2.getAdapter();
        assertEquals(2, notes.getCount());
        View row = notes.getView(0, null, activity.listview2);
        assertEquals("不定冠词 a 和 an", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        assertEquals("a 用在辅音音素开头的词前：a banana, a pear。",
                ((TextView) row.findViewById(R.id.tv2)).getText().toString().split("\n")[0]);
    }
}
