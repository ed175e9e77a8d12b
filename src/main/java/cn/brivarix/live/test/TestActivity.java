/*
 * Test screen that inflates its test layout, sets the level view to 121, and replaces the
 * flow-border view's text with a fixed greeting when that view is tapped.
 */
package cn.brivarix.live.test;

import android.os.Bundle;
import android.view.View;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.ui.widget.FlowBorderView;
import cn.brivarix.live.ui.widget.NewLevelView;

public class TestActivity extends SuperActivity
{
	FlowBorderView flowBorderView;
	NewLevelView levelView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brivarix_activity_test);
		flowBorderView = (FlowBorderView) findViewById(R.id.tv_fb);
		levelView = (NewLevelView) findViewById(R.id.tv_newlevel);
		// Fixed sample value fed to the level widget.
		levelView.setLevel(121);
		flowBorderView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				flowBorderView.setText("hello world");
			}
		});
	}

}
