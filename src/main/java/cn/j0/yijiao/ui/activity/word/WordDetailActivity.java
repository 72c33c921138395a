/*
 * Shows the details of one word in a WordDetailFragment, with the text the fragment reports used
 * as the toolbar title. The word is chosen by the "wordlocation" Intent index from the list that
 * RemenberWordsActivity stored in BaseApplication. Both the continue button and the Back key go
 * through goBack, which fires an event before leaving.
 */
package cn.j0.yijiao.ui.activity.word;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.task.AttachWord;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.WordDetailFragment;

import java.util.List;

/**
 * 看单词详情
 */

@ContentView(R.layout.activity_worddetail)
public class WordDetailActivity extends BaseActivity {
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;

	private FragmentManager manager;

	private int wordLocation;

	private List<AttachWord> attachWords;

	@Override
	protected void preOnCreate() {
		// Defaults to -1 when the extra is absent; the caller must pass a valid index into the
		// stored list.
		wordLocation = getIntent().getIntExtra("wordlocation", -1);
		attachWords = BaseApplication.getInstance().getAttachWords();
		manager = getSupportFragmentManager();
	}

	@Override
	protected void postOnCreate(Bundle savedInstanceState) {
		setAppSupportActionBar(toolbar, R.string.app_name);
		addFragment();
	}

	@OnClick({ R.id.btnContinueTest })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btnContinueTest:
			goBack();
			break;
		}
	}

	public void addFragment() {
		WordDetailFragment wordDetailFragment = new WordDetailFragment();
		wordDetailFragment.setWordInfo(attachWords.get(wordLocation));
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.worddetail, wordDetailFragment);
		transaction.commit();
		wordDetailFragment.getContent(new WordDetailFragment.CallBack() {
			@Override
			public void getResult(String result) {
				// The fragment's text is parsed as HTML before it becomes the title.
				toolbar.setTitle(Html.fromHtml(result));
			}
		});
	}

	private void goBack() {
		// Listeners on "lookWordDetailGoBack" are notified before the screen closes.
		BaseApplication.getInstance().getKvo().fire("lookWordDetailGoBack");
		backtoActivity(R.anim.activity_enter_from_right,R.anim.activity_exit_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back press is consumed and routed through goBack so the event also fires on that
		// path; other keys fall through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
