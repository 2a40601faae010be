/*
 * Games tab that sets its title and opens the game unit list when the matching row is tapped. The
 * layout comes from the ContentView annotation, and its views are injected before BaseFragment
 * calls initView and setListener.
 */
package com.quaderel.xgnyydc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.game.GameUnitListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 游戏
 * 
 */
@ContentView(R.layout.fragment_game_home)
public class HomeGameFragment extends BaseFragment {

  @ViewInject(R.id.title_tv)
  TextView title_tv;
  @ViewInject(R.id.llk_ll)
  LinearLayout llk_ll;

  @Override
  protected void initView() {
    title_tv.setText("游戏");
  }
  @Override
  protected void setListener() {
    llk_ll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent it=new Intent(getContext(), GameUnitListActivity.class);
        startActivity(it);
      }
    });
  }
}
