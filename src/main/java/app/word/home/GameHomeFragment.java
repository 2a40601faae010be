/*
 * Game home tab: initView sets the screen title, and setListener makes a tap on the llk_ll row
 * start GameUnitListActivity with no extras. Both fields are bound through xUtils @ViewInject to
 * views in the fragment_game_home layout, and both hooks override BaseFragment methods.
 */
package app.word.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.fragment_game_home)
public class GameHomeFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.llk_ll)
    public LinearLayout llk_ll;

    @Override
    public void initView() {
        title_tv.setText("游戏");
    }

    @Override
    public void setListener() {
        llk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
    }
}
