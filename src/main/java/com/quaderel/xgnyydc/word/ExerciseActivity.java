/*
 * Builds a numbered list of exercise questions from the word JSON left in HtmlUtils.message. Each
 * parsed FileEntry contributes one row per section, with its start text split onto two lines at
 * the caret. A null or empty message shows an error toast and leaves the list without an adapter.
 */
package com.quaderel.xgnyydc.word;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import java.util.ArrayList;
import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;
import app.word.ui.dialog.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The exercises of the words the spelling drill went through. WordLRActivity starts it with no
 * extras; the words are still in HtmlUtils.message as the word list handed them over, each with
 * its exercises as sections (question in start, "en^zh").
 */
@ContentView(R.layout.activity_exercise)
public class ExerciseActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.listview)
    private ListView listView;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).init();
    }

    @Override
    public void initView() {
        title_tv.setText("单词练习");
        String message = HtmlUtils.message;
        if (message == null || message.equals("")) {
            ToastUtil.show("数据错误！");
            return;
        }
        List<String> questions = new ArrayList<>();
        for (FileEntry word : JsonUtil.parseList(message, FileEntry.class)) {
            // Words with no sections are skipped; they add no rows and use no numbers.
            if (word.getSections() == null) {
                continue;
            }
            for (FileEntry.Section section : word.getSections()) {
                // questions.size() counts the rows from every earlier word, so numbering runs
                // across words. For example, a word with two sections followed by one whose start
                // is "pear^梨" gives rows 1, 2 and "3. pear\n梨".
                questions.add((questions.size() + 1) + ". " + section.getStart().replace("^", "\n"));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, questions));
    }

    @Override
    public void setListener() {
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
